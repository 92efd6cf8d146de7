/*
 * Shows a Google map in one of two modes chosen by the intent's "type" extra: a single object with
 * nearby history points (type 0), or every object of a category with a subcategory filter (type
 * 1). The map arrives asynchronously. onResume asks for it and onMapReady stores it, then runs
 * initActivity once, guarded by first_init. initActivity reads the extras, opens the database,
 * draws the boundary polygon and the markers, then places the camera. In type 1 the filter lives
 * in two parallel arrays: update is edited in the dialog and update_late holds the last committed
 * state. Each redraw clears the map, re-adds the polygon, runs filtrUpdate and recentres with
 * gotoMyHome2.
 */
package com.pelbevan.ruciane.norbert;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.dialog.AdapterForDialog;
import com.pelbevan.ruciane.dialog.Podkategoria;
import com.pelbevan.ruciane.lista.ManagerPunktow;
import com.pelbevan.ruciane.lokalizacja.GPSTrackerTheBestLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.history.HistoryObjectActivity;
import pl.wm.other.Operations;

/**
 * Most methods dereference myMap, so any drawing done before onMapReady has assigned it is skipped
 * by null checks rather than queued.
 */
public class MapaActivity extends FragmentActivity implements
		OnMapReadyCallback {

	// GOOGLE MAPS!!!
	GoogleMap myMap;

	// ID parametru w MapView / ListView
	int type;

	// ID kategorii || 'in'
	String in;

	// Klient
	DatabaseControlReadOnly db;

	// Na potrzeby filtracji
	ListView lista_dialog;
	/**
	 * Working filter statuses; entry i matches subcategory i, and when polylines exist the extra
	 * trail entry shifts the marker groups so entry i pairs with mapa.get(i - 1).
	 */
	Podkategoria[] update;
	/**
	 * Kept so wyborFiltra3 can tell whether a dialog is already on screen before building another.
	 */
	AlertDialog alert;
	/**
	 * Last confirmed statuses; cancel and the negative button copy them back into update, and
	 * confirm copies update into them.
	 */
	Podkategoria[] update_late;
	/**
	 * Rebuilt each time the dialog is opened.
	 */
	AlertDialog.Builder builder;
	/**
	 * Backs the dialog list with the update array, so checkbox changes land directly in update.
	 */
	AdapterForDialog adapter;

	// Markery z identyfikatorami obiektow
	HashMap<Marker, String> markery = new HashMap<Marker, String>();

	// Trasy (polilinie)
	List<PolylineOptions> polylines;

	// Polozenie obiektu
	LatLng latlng;
	/**
	 * Kept after drawing because every myMap.clear() also removes the boundary, which must then be
	 * re-added from this object.
	 */
	PolygonOptions polygonOptions;

	// Kamera
	CameraUpdate cu;

	// By nie wykonuje sie ponownie initActivity()
	int first_init = 0;

	// Historia
	HashMap<Marker, String> history;

	// Mapa markerow + opcje
	List<HashMap<MarkerOptions, String>> mapa;

	/**
	 * Only the layout is set here; all map work waits for onResume to request the map and
	 * onMapReady to deliver it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_map_layout);
	}

	/**
	 * Must run only after myMap is set and only once, because it rebuilds the database client and
	 * redraws everything; onMapReady and fakeResume enforce this through first_init.
	 */
	private void initActivity() {

		// The my-location layer is enabled only when both fine and coarse permissions are granted;
		// otherwise a toast asks the user to grant them in settings.
		if (myMap != null) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				myMap.setMyLocationEnabled(true);
			else
				Toast.makeText(
						MapaActivity.this,
						"Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
						Toast.LENGTH_LONG).show();
		}

		// DANE Z POPRZEDNIEGO OKNA
		Bundle b = getIntent().getExtras();

		// IN
		in = b.getString("in");

		// TYP
		type = b.getInt("type");

		// POLACZENIE Z BD
		db = new DatabaseControlReadOnly(this, in);

		// DOSTAWANIE LINII GMINNEJ (wielokat) OD METODY W OPERATIONS
		polygonOptions = Operations.getLine(getResources().getString(
				R.string.gmina_route_1)
				+ getResources()
						.getString(
								R.string.gmina_route_2));

		// RYSOWANIE LINII
		if (myMap != null)
			myMap.addPolygon(polygonOptions);

		// WIDOK STANDARDOWY
		// ===========================================================
		if (type == 0) {
			// Double Przechowywujace Wspolzedne
			Double do1, do2;

			// Dobieram odpowiedni marker
			BitmapDescriptor icon;

			// Coordinates arrive as strings in the extras and are parsed by Operations before
			// building the LatLng that the camera and navigation use.
			do1 = Operations.getDoubleFromString(b.getString("latitude"));
			do2 = Operations.getDoubleFromString(b.getString("longitude"));

			latlng = new LatLng(do1, do2);

			String title = b.getString("title");

			// A marker extra of -1 means no icon resource was passed, so the default marker
			// drawable is used.
			int marker = b.getInt("marker");
			if (marker != -1)
				icon = BitmapDescriptorFactory.fromResource(marker);
			else
				icon = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_11);

			MarkerOptions m = new MarkerOptions().position(latlng).title(title)
					.icon(icon);

			// The history listener reads the history field at click time, so assigning history
			// after registering the listener still works.
			if (myMap != null) {
				myMap.addMarker(m);
				myMap.setOnInfoWindowClickListener(HistoryOnInfoWindowClickLisener);
				// CHECK THE HISTORY (EXTRA POINTS NEAR)
				history = db.getAllHistoryNearAtraction(myMap, latlng);
			}

			// UST CENTRUM MAPY
			gotoMyHome(type);
		}
		// ===========================================================

		// WIDOK WSZYSTKIE PUNKTY
		// ===========================================================
		else if (type == 1) {
			// Fetched twice so that update holds the working statuses and update_late holds the
			// committed ones that cancel restores from.
			update = db.getSubcategories(in);
			update_late = db.getSubcategories(in);
			adapter = new AdapterForDialog(MapaActivity.this,
					R.layout.list, update);
			// Trail polylines are loaded only for the two leisure categories; for any other
			// category polylines stays null, and later code treats that as having no extra trail
			// entry.
			if (in.equalsIgnoreCase(getResources()
					.getString(
							R.string.Categories_wypoczynek_na_ladzie))) {
				polylines = db.getPolylines(null, getResources()
						.getString(
								R.string.Categories_wypoczynek_na_ladzie));
				addPolylines();
			} else if (in
					.equalsIgnoreCase(getResources()
							.getString(
									R.string.Categories_wypoczynek_nad_woda))) {
				polylines = db.getPolylines(null, getResources()
						.getString(
								R.string.Categories_wypoczynek_nad_woda));
				addPolylines();
			}
			// The second argument tells the query whether a trail category with polylines was
			// found.
			mapa = db.getAllObjectForMapv2Color2(in, polylines != null && polylines.size() != 0);
			// addPoints draws every group unfiltered, which is the initial state before any filter
			// is chosen.
			if (myMap != null) { 
				addPoints();
			}
			// UST CENTRUM MAPY
			gotoMyHome(type);
		}
		// ===========================================================
	}

	// MENU-BAR/BUTTONS
	// ===========================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only in single-object mode, so the navigate and map-type actions
		// are reachable only when latlng has been set.
		if (type == 0)
			getMenuInflater()
					.inflate(
							R.menu.menu_map_one_item,
							menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_navigate:
			// Passes the single object's coordinates as strings; latlng is assigned only in type
			// 0, which is the only mode that shows this action.
			Operations.startNavigation(Double.toString(latlng.latitude),
					Double.toString(latlng.longitude), null, this);
			break;
		case R.id.action_type:
			mapType();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// ===========================================================

	// onPause/onResume
	// ===========================================================
	@Override
	public void onPause() {
		// Turns the location layer off while paused, under the same Play services condition that
		// onResume uses to turn it back on.
		if (myMap != null)
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING
					&& GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 13)
				myMap.setMyLocationEnabled(false);

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// While first_init is 0 the map is only requested here; initialisation happens later in
		// onMapReady.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING
				&& GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 13) {
			if (first_init == 0) {
				SupportMapFragment sm = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(
								R.id.map);
				sm.getMapAsync(this);
			}
			if (myMap != null) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat
								.checkSelfPermission(
										this,
										Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					myMap.setMyLocationEnabled(true);
				else
					Toast.makeText(
							MapaActivity.this,
							"Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
							Toast.LENGTH_LONG).show();

				// A pending filter reported by ManagerPunktow.pobierzMape() is applied once. Its
				// statuses replace update and are copied into update_late, the adapter is rebuilt,
				// and the map is redrawn and recentred.
				if (type == 1) {
					if (ManagerPunktow.pobierzMape()) {
						update = ManagerPunktow.getIdiki();
						update_late = db.getSubcategories(in);
						// The loop relies on update_late being at least as long as update, since
						// both describe the same subcategory list.
						for (int i = 0; i < update.length; i++)
							update_late[i].status = update[i].status;
						adapter = new AdapterForDialog(MapaActivity.this,
								R.layout.list,
								update);
						// clear() also wipes the boundary polygon and leaves markery with stale
						// entries, so both are reset before filtrUpdate redraws.
						myMap.clear();
						myMap.addPolygon(polygonOptions);
						markery.clear();
						filtrUpdate();
						// The flag is reset in both branches, so the same pending filter is not
						// applied again on the next resume.
						ManagerPunktow.zapiszMape(false);
						gotoMyHome2();
					} else {
						ManagerPunktow.zapiszMape(false);
					}
				}
			}
		}

	}

	/**
	 * Mirrors onResume, except that when the map is already available it initialises directly.
	 * getMapAsync still calls onMapReady later, and first_init = 1 stops that call from
	 * initialising a second time.
	 */
	public void fakeResume() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING
				&& GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 13) {
			if (first_init == 0) {
				SupportMapFragment sm = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(
								R.id.map);
				sm.getMapAsync(this);

				if (myMap != null) {
					initActivity();
					first_init = 1;
				}
			}
			if (myMap != null) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat
								.checkSelfPermission(
										this,
										Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					myMap.setMyLocationEnabled(true);
				else
					Toast.makeText(
							MapaActivity.this,
							"Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
							Toast.LENGTH_LONG).show();

				if (type == 1) {
					if (ManagerPunktow.pobierzMape()) {
						update = ManagerPunktow.getIdiki();
						update_late = db.getSubcategories(in);
						for (int i = 0; i < update.length; i++)
							update_late[i].status = update[i].status;
						adapter = new AdapterForDialog(MapaActivity.this,
								R.layout.list,
								update);
						myMap.clear();
						myMap.addPolygon(polygonOptions);
						markery.clear();
						filtrUpdate();
						ManagerPunktow.zapiszMape(false);
						gotoMyHome2();
					} else {
						ManagerPunktow.zapiszMape(false);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving the type 1 view clears the pending-filter flag so the next map screen does not
		// reapply it.
		if (type == 1)
			ManagerPunktow.zapiszMape(false);
		super.onBackPressed();
		// Must follow super.onBackPressed() so the slide animation applies to the transition that
		// call starts.
		overridePendingTransition(
				R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	// ===========================================================

	// Po nacisnieciu pozycji w Menu-Parerze
	// ===========================================================
	public void center() {
		// Replays the last camera update chosen by gotoMyHome, centerMapWithHistory or
		// gotoMyHome2.
		if (myMap != null)
			myMap.animateCamera(cu);
	}

	/**
	 * Toggles between satellite and normal; any other map type also switches to satellite.
	 */
	public void mapType() {
		if (myMap != null)
			myMap.setMapType(myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL
					: GoogleMap.MAP_TYPE_SATELLITE);
	}

	// ===========================================================

	// Wybór filtra
	// ===========================================================
	public void wyborFiltra3() {
		// Builds the filter lazily when initActivity has not done so. db must already exist, so
		// this needs initActivity to have run.
		if (update == null) {
			update = db.getSubcategories(in);
			update_late = db.getSubcategories(in);
			adapter = new AdapterForDialog(MapaActivity.this,
					R.layout.list, update);
		}

		// Skips building a new dialog while one is showing, so repeated taps open only one.
		if (alert == null || !alert.isShowing()) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Wybierz podkategorie: ");

			// The list has no click listener of its own; the adapter receives update, and the
			// buttons below read the statuses from there.
			builder.setAdapter(adapter, null);

			// Null listeners here are replaced in onShow through getButton(), which stops the
			// dialog from closing by itself, so the positive button can stay open on an empty
			// selection.
			builder.setPositiveButton("Zatwierdź", null);

			builder.setNeutralButton("Wyczyść", null);

			builder.setNegativeButton("Anuluj", null);

			alert = builder.create();

			// Back or an outside touch discards unconfirmed edits by copying the committed
			// statuses back into update.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					for (int i = 0; i < update.length; i++) {
						update[i].status = update_late[i].status;
						alert.dismiss();
					}
				}
			});

			alert.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// Clear unchecks every entry and rebinds a fresh adapter so the checkboxes
					// redraw; it neither commits nor closes the dialog.
					alert.getButton(AlertDialog.BUTTON_NEUTRAL)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									for (int i = 0; i < update.length; i++)
										update[i].status = false;

									adapter = new AdapterForDialog(
											MapaActivity.this,
											R.layout.list,
											update);

									adapter.notifyDataSetChanged();
									lista_dialog.setAdapter(adapter);
								}
							});

					alert.getButton(AlertDialog.BUTTON_POSITIVE)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// At least one subcategory must be checked. With every box
									// unchecked a toast appears and the dialog stays open, so an
									// empty map cannot be committed.
									boolean isNotEmpty = false;
									Podkategoria[] array = adapter
											.getSubcategories();
									for (Podkategoria p : array) {
										if (p.status) {
											isNotEmpty = true;
											break;
										}
									}

									if (isNotEmpty) {
										alert.dismiss();

										// Commits the edited statuses so a later cancel restores
										// this selection.
										for (int i = 0; i < update.length; i++)
											update_late[i].status = update[i].status;

										// Clearing removes the polygon, so it is re-added before
										// filtrUpdate draws the selected groups.
										if (myMap != null) {
											myMap.clear();
											myMap.addPolygon(polygonOptions);
										}
										markery.clear();

										if (myMap != null)
											filtrUpdate();

										// DO WYSYLANIA DO KLASY POMOCNICZEJ
										ManagerPunktow.zapiszIdiki(update);
										// INFO O AKTYWNOSCI, Z KTOREJ TRZEBA WYJSC
										ManagerPunktow
												.zapiszAktywnosc(true);

										if (myMap != null)
											gotoMyHome2();
									} else
										Toast.makeText(MapaActivity.this,
												"Musisz zaznaczyć conajmniej jedną podkategorię.",
												Toast.LENGTH_SHORT).show();
								}
							});

					// Same restore as the cancel listener, triggered by the explicit button.
					alert.getButton(AlertDialog.BUTTON_NEGATIVE)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									for (int i = 0; i < update.length; i++) {
										update[i].status = update_late[i].status;
										alert.dismiss();
									}
								}
							});
				}
			});

			// Captured for the Clear button, which must rebind the list that belongs to this
			// dialog.
			lista_dialog = alert.getListView();

			alert.show();
		}
	}

	// ===========================================================

	// Ustawienie kamery na mapie
	// ===========================================================
	private void gotoMyHome(int type) {
		// Type 0 fits the object together with its history points when any exist, and otherwise
		// zooms to the object at level 15; types 1 and 2 defer to gotoMyHome2.
		if (myMap != null) {
			if (type == 0) {
				// MAMY DANE!
				if (history != null && history.size() > 0)
					centerMapWithHistory();
				// MAMY MALO
				else {
					cu = CameraUpdateFactory.newLatLngZoom(latlng, 15);
					myMap.animateCamera(cu);
				}
			}// KONIEC WIDOKU PW
			else if (type == 1)
				gotoMyHome2();
			else if (type == 2)
				gotoMyHome2();
		}
	}

	// USTALENIE CENTRUM W 'regionie HISTORII'
	private void centerMapWithHistory() {
		// The bounds always include the object itself, so they are never empty even when history
		// has no markers.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker marker : history.keySet())
			builder.include(marker.getPosition());

		builder.include(latlng);

		// Java evaluates 180 / 2 and 700 / 2 first. On a 1080×1920 screen the size passed is
		// 990×1570 pixels with 50 pixels of padding.
		LatLngBounds bounds = builder.build();

		// DETERMINUJE,CZY JEST MALO ELEMENTOW WIEC UST ZOOM NA 15
		if (Operations.isSinglePoint(bounds)) {
			// When isSinglePoint reports the bounds as one point, fitting bounds would over-zoom,
			// so the midpoint is shown at zoom 15 instead. Bounds 53.70..53.70 give latitude
			// 53.70.
			double lat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
			double lng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;

			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15);
		} else
			cu = CameraUpdateFactory
					.newLatLngBounds(
							bounds,
							getResources()
									.getDisplayMetrics().widthPixels - 180 / 2,
							getResources().getDisplayMetrics().heightPixels - 700 / 2,
							50);

		myMap.animateCamera(cu);
	}

	// USTALENIE CENTRUM MAPY W GMINIE GDY LISTA PUNKTOW NIE JEST 'PUSTA'
	private void gotoMyHome2() {
		// Fits the camera to the markers of the checked groups. The result is then replaced by a
		// zoom-12 view of the GPS position when db.inCommunity() is true and first_init is still
		// 0, which holds only during the first initActivity.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		double lat, lng;

		// With no marker groups, or an empty first group, the fixed municipality centre at zoom 10
		// is used.
		if(mapa != null && mapa.size() > 0 && !mapa.get(0).isEmpty()) {
			boolean beenHere = false;
			int add = 0; // CZY MAMY DODATKOWA KAT?
			// add is 1 when a trail entry precedes the marker groups in update.
			if (polylines != null && polylines.size() != 0)
				add = 1;
	
			// With polylines and 3 groups, i runs 1..3, checks update[1..3] and reads mapa groups
			// 0..2. A null update means no filter yet, so every group counts.
			for (int i = add; i < mapa.size() + add; i++) {
				// ZGODNIE Z OBECNYM STANEM FILTRA
				if (update == null || update[i].status) {
					for (MarkerOptions marker : mapa.get(i - add).keySet()) {
						builder.include(marker.getPosition());
					}
					beenHere = true;
				}
			}

			// beenHere stays false when every group is unchecked, which falls back to the
			// municipality centre.
			if(beenHere) {
				// Same sizing arithmetic as centerMapWithHistory but with 600 / 2 = 300 taken from
				// the height and padding 3. On a 1080×1920 screen that is 990×1620.
				LatLngBounds bounds = builder.build();
				
				// DETERMINUJE,CZY JEST MALO ELEMENTOW WIEC UST ZOOM NA 15
				if (Operations.isSinglePoint(bounds)) {
					lat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
					lng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;
		
					cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15);
				} else
					cu = CameraUpdateFactory.newLatLngBounds(bounds,
							getResources().getDisplayMetrics().widthPixels - 180 / 2,
							getResources().getDisplayMetrics().heightPixels - 600 / 2, 3);
			}
			else {
				// Municipality coordinates come from string resources and are parsed with
				// Double.valueOf.
				cu = CameraUpdateFactory.newLatLngZoom(
						new LatLng(
								Double.valueOf(getResources().getString(R.string.gmina_latitude)),
								Double.valueOf(getResources().getString(R.string.gmina_longitude))
								), 10);
			}
		}
		else {
			cu = CameraUpdateFactory.newLatLngZoom(
					new LatLng(
							Double.valueOf(getResources().getString(R.string.gmina_latitude)),
							Double.valueOf(getResources().getString(R.string.gmina_longitude))
							), 10);
		}

		// W GMINIE PRZY PIERWSZYM URUCHOMIENIU CENTRUJ NA LOKALIZACJI GPS
		if (db.inCommunity() && first_init == 0)
			myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					GPSTrackerTheBestLocation.location.getLatitude(),
					GPSTrackerTheBestLocation.location.getLongitude()), 12));
		else
			myMap.animateCamera(cu);
	}

	// ===========================================================

	// Dodaje punkty (do HashMapy i do mapy)
	// ===========================================================
	public void addPoints() {
		// Records each drawn marker's value string in markery, because the info-window listener
		// looks objects up by Marker.
		for(HashMap<MarkerOptions, String> map : mapa) {
			// Rysowanie
			for (MarkerOptions marker : map.keySet()) {
				Marker m = myMap.addMarker(marker);
				markery.put(m, map.get(marker));
			}
		}

		// Replaces any earlier info-window listener, including the history listener used in type
		// 0.
		myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			// Uruchamia szczegolowy widok tego obiektu
			public void onInfoWindowClick(Marker marker) {
				String string = markery.get(marker);

				Intent intent = new Intent(MapaActivity.this,
						ObjectDescriptionActivity.class);

				intent.putExtra("zmapy", "tak");
				// The value's last character is the view type and the character before it is
				// dropped. A 5-character value "12345" gives id "123" and view type "5".
				intent.putExtra("id", string.substring(0, string.length() - 2));
				intent.putExtra("view_type",
						string.substring(string.length() - 1, string.length()));
				intent.putExtra("typ", type);
				intent.putExtra("in", in);

				startActivity(intent);
			}
		});
	}

	// ===========================================================

	// Dodaj polyline
	// ===========================================================

	public void addPolylines() {
		// Needs polylines to be non-null; callers invoke this only after loading polylines or when
		// the trail entry is checked.
		for (PolylineOptions polylineOption : polylines) {
			myMap.addPolyline(polylineOption);
		}
	}

	// ===========================================================

	// Filtr
	// ===========================================================
	public void filtrUpdate() {
		// add counts the entries in update to visit: one per marker group plus one for the trail
		// entry when polylines exist. subadd is that extra 0 or 1, used to map filter index to
		// group index.
		int add = mapa.size();
		Marker m = null;

		// SPRAWDZA 'ILOSC' 'EXTRA' KATEGORII
		if (polylines != null && polylines.size() != 0)
			add++;
		// WYLICZENIE MIEJSCA RYSOWANIA OD...
		int subadd = add - mapa.size();

		// Entries whose id equals DatabaseControlReadOnly.TRAIL_ID draw the polylines instead of
		// markers, and unchecked entries draw nothing.
		for (int i = 0; i < add; i++)
			// JEZELI NIE POLYLINE (PUNKTY)
			if (update[i].status && !update[i].id.equalsIgnoreCase(Integer.toString(DatabaseControlReadOnly.TRAIL_ID))) { // 400
																				// to
																				// kod
																				// PL
				for (MarkerOptions marker : mapa.get(i - subadd).keySet()) {
					// markery must be cleared by the caller first, since markers from before
					// myMap.clear() would otherwise stay as keys.
					m = myMap.addMarker(marker);
					markery.put(m, mapa.get(i - subadd).get(marker));
				}
			} // JEZELI DLA DANEJ PODKATEGORII POLYLINE...
			else if (update[i].status && update[i].id.equalsIgnoreCase(Integer.toString(DatabaseControlReadOnly.TRAIL_ID)))
				addPolylines();

		// Re-registered after each redraw with the same id and view-type parsing as addPoints.
		myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			// Uruchamia szczegolowy widok tego obiektu
			public void onInfoWindowClick(Marker marker) {
				String string = markery.get(marker);

				Intent intent = new Intent(MapaActivity.this,
						ObjectDescriptionActivity.class);

				intent.putExtra("zmapy", "tak");
				intent.putExtra("id", string.substring(0, string.length() - 2));
				intent.putExtra("view_type",
						string.substring(string.length() - 1, string.length()));
				intent.putExtra("typ", type);
				intent.putExtra("in", in);

				startActivity(intent);
			}
		});
	}

	// ===========================================================

	GoogleMap.OnInfoWindowClickListener HistoryOnInfoWindowClickLisener = new GoogleMap.OnInfoWindowClickListener() {
		// The history map is keyed by the Marker objects added for nearby points. Clicking the
		// main object's marker finds no entry and does nothing. A value "2;15" opens type "2" with
		// id "15".
		@Override
		public void onInfoWindowClick(Marker marker) {
			if (history != null && history.size() > 0) {
				String id_and_type = history.get(marker);
				if (id_and_type != null) {
					Intent intent = new Intent(MapaActivity.this,
							HistoryObjectActivity.class);
					// Tells the history screen it was opened without a map of its own.
					intent.putExtra("haveMap", false);

					// format: "typ;id"
					intent.putExtra("id", id_and_type.split(";")[1]);
					intent.putExtra("type", id_and_type.split(";")[0]);

					startActivity(intent);
				}
			}
		}
	};

	// Initialize the map
	// ===============================================
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map first, because initActivity and the helpers it calls read myMap.
		myMap = googleMap;
		
		// first_init becomes 1 only after initActivity finishes, so gotoMyHome2 sees 0 during the
		// first setup and may centre on GPS.
		if (first_init == 0) {
			if (myMap != null) {
				initActivity();
				first_init = 1;
			}
		}
		
		if (myMap != null) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				myMap.setMyLocationEnabled(true);
			else
				Toast.makeText(
						MapaActivity.this,
						"Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
						Toast.LENGTH_LONG).show();
			// Applies a pending filter exactly as onResume does, covering the case where the map
			// arrives after onResume has already run.
			if (type == 1) {
				if (ManagerPunktow.pobierzMape()) {
					update = ManagerPunktow.getIdiki();
					update_late = db.getSubcategories(in);
					for (int i = 0; i < update.length; i++)
						update_late[i].status = update[i].status;
					adapter = new AdapterForDialog(MapaActivity.this,
							R.layout.list, update);
					myMap.clear();
					myMap.addPolygon(polygonOptions);
					markery.clear();
					filtrUpdate();
					ManagerPunktow.zapiszMape(false);
					gotoMyHome2();
				} else {
					ManagerPunktow.zapiszMape(false);
				}
			}
		}
	}
	// ===============================================
}
