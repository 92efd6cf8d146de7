/*
 * Shows places on a Google map in one of two modes, chosen by the intent's "type" extra. Mode 0
 * draws one object with nearby history markers. Mode 1 draws every object group of a category,
 * with optional trail polylines and a subcategory filter dialog. onCreate only sets the layout;
 * onResume (or fakeResume) asks the map fragment for the map, and onMapReady stores it and runs
 * initActivity once, guarded by first_init. Drawn markers are mapped to id strings so that
 * info-window clicks open the matching detail screen, and filter choices in update and update_late
 * are exchanged with ManagerPunktow, whose map flag triggers a full redraw.
 */
package com.pelbevan.ruciane.norbert;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class MapaObjectActivity extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * Marker groups loaded from the database, one map per subcategory, each from MarkerOptions to
	 * the id string used on info-window click. Group j is matched with update[j], or with
	 * update[j+1] when polylines exist.
	 */
	List<HashMap<MarkerOptions, String> > mapa;
	/**
	 * Markers currently on the map, each mapped to its id string. It is cleared every time the map
	 * is cleared so that it matches what is drawn.
	 */
	HashMap<Marker, String> markery = new HashMap<Marker, String>();

	/**
	 * Null until onMapReady assigns it; initActivity and the drawing helpers assume it is set.
	 */
	GoogleMap myMap;

	/**
	 * Position of the single object in mode 0. It stays null in mode 1, which is why the navigate
	 * action checks it.
	 */
	LatLng latlng;
	DatabaseControlReadOnly db;
	AlertDialog.Builder builder;
	AlertDialog alert;
	ListView lista_dialog;
	AdapterForDialog adapter;
	/**
	 * Last camera update computed by gotoMyHome, gotoMyHome2 or centerMapWithHistory; center()
	 * replays it.
	 */
	CameraUpdate cu;
	/**
	 * Working selection state, edited through the filter dialog's adapter.
	 */
	Podkategoria[] update;
	/**
	 * Committed selection state: Cancel copies it back into update, and Confirm copies update into
	 * it.
	 */
	Podkategoria[] update_late;
	PolygonOptions polygonOptions;
    List<PolylineOptions> polylines;
	String in;
	int type;
	/**
	 * 0 until initActivity has run on a ready map, then 1. It also lets gotoMyHome2 jump to the
	 * user's location only during that first run.
	 */
	int first_init = 0;

    /**
     * Nearby history markers in mode 0, each mapped to a "type;id" string that is split on
     * info-window click.
     */
    HashMap<Marker, String> history;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_map_layout);
	}

	/**
	 * Builds the map content once. It is called only from onMapReady or fakeResume while
	 * first_init is 0 and myMap is non-null.
	 */
	private void initActivity(){

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED) {
			myMap.setMyLocationEnabled(true);
		} else {
			Toast.makeText(MapaObjectActivity.this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
					Toast.LENGTH_LONG).show();
		}

		// The launching intent must carry extras with "in" (the category, which also selects the
		// database) and "type".
		Bundle b = getIntent().getExtras();
		in = b.getString("in");
		type = b.getInt("type");
		// associate database with category
		db = new DatabaseControlReadOnly(this, in);

		// The area outline is stored as two string resources joined end to end and parsed into a
		// polygon. It is added again after each myMap.clear(), because clear removes it.
		String polygon = getResources().getString(R.string.gmina_route_1) + getResources().getString(R.string.gmina_route_2);

		polygonOptions = Operations.getLine(polygon);
		myMap.addPolygon(polygonOptions);

		if (type == 0) {

			String lat = b.getString("latitude");
			String lon = b.getString("longitude");

			latlng = new LatLng(Operations.getDoubleFromString(lat), Operations.getDoubleFromString(lon));
			String title = b.getString("title");
			int marker = b.getInt("marker");

			this.getSupportActionBar().setDisplayShowHomeEnabled(true);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			this.getSupportActionBar().setSubtitle(title);


            BitmapDescriptor icon;
            // A marker extra of -1 means no icon resource was given, so the default marker
            // drawable is used.
            if( marker != -1) {
                icon = BitmapDescriptorFactory.fromResource(marker);
            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_11);
            }

            MarkerOptions options = new MarkerOptions()
                    .position(latlng)
                    .title(title)
                    .icon(icon);

			myMap.addMarker(options);

			myMap.setOnInfoWindowClickListener(HistoryOnInfoWindowClickLisener);

			// Queried with the map and the object's position. The returned markers and ids drive
			// both the history info-window listener and the camera fit in gotoMyHome.
			history = this.db.getAllHistoryNearAtraction(myMap, latlng);
			gotoMyHome(this.type);


		} else if (type == 1) {
			// Two separate loads give the working and the committed selection arrays.
			update = this.db.getSubcategories(in);
			update_late = this.db.getSubcategories(in);
			adapter = new AdapterForDialog(this, R.layout.list, update);

            // Only these two categories load trail polylines. For any other category polylines
            // stays null, so hasPolylines is false.
            if(in.equalsIgnoreCase(getResources().getString(R.string.Categories_wypoczynek_na_ladzie))) {
                polylines = this.db.getPolylines(null, getResources().getString(R.string.Categories_wypoczynek_na_ladzie));
                addPolylines();
            } else if(in.equalsIgnoreCase(getResources().getString(R.string.Categories_wypoczynek_nad_woda))) {
                polylines = this.db.getPolylines(null, getResources().getString(R.string.Categories_wypoczynek_nad_woda));
                addPolylines();
            }

            boolean hasPolylines = false;
            if(polylines == null || polylines.size() == 0) {
                hasPolylines = false;
            } else {
                hasPolylines = true;
            }

			// The flag tells the query whether trails exist. The same condition shifts the
			// subcategory index by one in filtrUpdate and gotoMyHome2.
			mapa = db.getAllObjectForMapv2Color2(in, hasPolylines);

			// On first load every group is drawn regardless of the filter; filtrUpdate later
			// redraws only the selected ones.
			addPoints();
			gotoMyHome(this.type);

		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The navigate and map-type actions are offered only for a single object; mode 1 gets the
        // default menu.
        if( type == 0 ) {
            getMenuInflater().inflate(R.menu.menu_map_one_item, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

		switch (id){
			case R.id.action_navigate:
				// latlng is set once the map is ready
				if (latlng != null)
					Operations.startNavigation(Double.toString(latlng.latitude), Double.toString(latlng.longitude), null, this);
				break;
			case R.id.action_type:
				mapType();
				break;
			// The up arrow behaves like Back, so the ManagerPunktow reset and the slide animation
			// apply too.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}


	/**
	 * Opens the history detail for a clicked history marker. The value is split on ';', e.g.
	 * "3;17" gives type "3" and id "17". Markers with no entry in history give null and are
	 * ignored.
	 */
	GoogleMap.OnInfoWindowClickListener HistoryOnInfoWindowClickLisener = new GoogleMap.OnInfoWindowClickListener(){

		@Override
		public void onInfoWindowClick(Marker marker) {
			if(history != null && history.size() > 0) {
				String objectId = history.get(marker);
				if (objectId != null) {
					Intent intent = new Intent(MapaObjectActivity.this, HistoryObjectActivity.class);
					intent.putExtra("haveMap", false);
					intent.putExtra("id", objectId.split(";")[1]);
					intent.putExtra("type", objectId.split(";")[0]);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onPause(){
		// Turns the my-location layer off while paused; onResume turns it back on after the
		// permission check.
		if(myMap!=null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(MapaObjectActivity.this)!=ConnectionResult.SERVICE_MISSING && GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 13)
			myMap.setMyLocationEnabled(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();


		if( (GooglePlayServicesUtil.isGooglePlayServicesAvailable(MapaObjectActivity.this) != ConnectionResult.SERVICE_MISSING) &&
				(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 13) ) {
            // The map is requested only until initActivity has run; onMapReady then does the first
            // drawing.
            if( first_init == 0 ) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(MapaObjectActivity.this);
            }
            if(myMap != null) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                PackageManager.PERMISSION_GRANTED) {
                    myMap.setMyLocationEnabled(true);
                } else {
                    Toast.makeText(MapaObjectActivity.this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
                            Toast.LENGTH_LONG).show();
                }
                if (type == 1) {
                    // When ManagerPunktow's map flag is set, the selection is taken from
                    // ManagerPunktow. The map is then wiped, redrawn with the polygon and the
                    // selected groups, and the camera is refit. Both branches reset the flag to
                    // false.
                    if (ManagerPunktow.pobierzMape()) {

                        update = ManagerPunktow.getIdiki();
                        update_late = ManagerPunktow.getIdiki();
                        adapter = new AdapterForDialog(this, R.layout.list, update);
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

	/**
	 * Repeats onResume's steps without calling super. On the first run it also calls initActivity
	 * directly if the map is already available. onMapReady may still fire later, but first_init is
	 * 1 by then, so initActivity does not run twice.
	 */
	public void fakeResume(){
		if( (GooglePlayServicesUtil.isGooglePlayServicesAvailable(MapaObjectActivity.this) != ConnectionResult.SERVICE_MISSING) &&
				(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 13) ) {
            if( first_init == 0 ) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(MapaObjectActivity.this);

                if(myMap != null) {
                    initActivity();
                    first_init = 1;
                }
            }
            if(myMap != null) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                PackageManager.PERMISSION_GRANTED) {
                    myMap.setMyLocationEnabled(true);
                } else {
                    Toast.makeText(MapaObjectActivity.this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
                            Toast.LENGTH_LONG).show();
                }
                if (type == 1) {
                    if (ManagerPunktow.pobierzMape()) {

                        update = ManagerPunktow.getIdiki();
                        update_late = ManagerPunktow.getIdiki();
                        adapter = new AdapterForDialog(this, R.layout.list, update);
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
		// Clears ManagerPunktow's map flag so that the next resume does not take the redraw path.
		if( type == 1 ) {
			ManagerPunktow.zapiszMape(false);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Replays the last computed camera update; cu must already have been set by one of the camera
	 * helpers.
	 */
	public void center(){
		if(myMap != null) {
			myMap.animateCamera(cu);
		}
	}



	/**
	 * Toggles to normal from satellite. Any other type, such as terrain, switches to satellite.
	 */
	public void mapType() {
		if(myMap != null) {

			int tempType = myMap.getMapType();
			if(tempType == GoogleMap.MAP_TYPE_SATELLITE) {
				tempType = GoogleMap.MAP_TYPE_NORMAL;
			} else {
				tempType = GoogleMap.MAP_TYPE_SATELLITE;
			}
			myMap.setMapType(tempType);

		}
	}


	/**
	 * Shows the subcategory filter dialog, loading the arrays first if initActivity has not. A
	 * call while the dialog is already showing does nothing.
	 */
	public void wyborFiltra3() {

		if (update == null) {
			update = db.getSubcategories(in);
			update_late = db.getSubcategories(in);
			adapter = new AdapterForDialog(this, R.layout.list, update);
		}

		if (alert == null || !alert.isShowing()) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Wybierz podkategorie: ");

			// empty adapter onClick
			builder.setAdapter(adapter, null);


			// The buttons get null listeners here and real ones in onShow. Listeners set directly
			// on the buttons take over from the dialog's own handling, so a click does not close
			// it automatically and Confirm can refuse an empty selection.
			builder.setPositiveButton("Zatwierdź", null);
			builder.setNeutralButton("Wyczyść", null);
			builder.setNegativeButton("Anuluj", null);

			alert = builder.create();

			alert.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {

					// Clear unchecks every entry in update and rebuilds the adapter so the list
					// shows the change.
					Button button = (alert.getButton(AlertDialog.BUTTON_NEUTRAL));
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int i = 0; i < update.length; i++) {
								update[i].status = false;
							}
							adapter = new AdapterForDialog(MapaObjectActivity.this, R.layout.list, update);
							adapter.notifyDataSetChanged();
							lista_dialog.setAdapter(adapter);
						}
					});
					button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Confirm needs at least one checked entry in the adapter's array;
							// otherwise a short toast is shown and the dialog stays open.
							boolean zatwierdz = false;
							Podkategoria[] buf = adapter.getSubcategories();

							for (Podkategoria pod : buf) {
								if (pod.status == true) {
									zatwierdz = true;
									break;
								}
							}

							if (zatwierdz) {
								alert.dismiss();
								// Commits the choice by copying statuses into update_late. It then
								// redraws from scratch and stores the selection in ManagerPunktow
								// with the activity flag set.
								for (int i = 0; i < update.length; i++) {
									update_late[i].status = update[i].status;
								}
								if (myMap != null) {
									myMap.clear();
									myMap.addPolygon(polygonOptions);
								}

								markery.clear();
								if (myMap != null) {
									filtrUpdate();
								}
								ManagerPunktow.zapiszIdiki(update);
								ManagerPunktow.zapiszAktywnosc(true);
								if (myMap != null) {
									gotoMyHome2();
								}
							} else {
								Toast.makeText(MapaObjectActivity.this, "Musisz zaznaczy\ufffd conajmniej jedn\ufffd podkategori\ufffd.", Toast.LENGTH_SHORT).show();
							}
						}
					});
					button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel restores each working status from the committed copy, which
							// undoes unconfirmed changes, and closes the dialog.
							for (int i = 0; i < update.length; i++) {
								update[i].status = update_late[i].status;
								alert.dismiss();
							}
						}
					});

				}
			});

			// Back or an outside tap undoes changes the same way Cancel does.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					for (int i = 0; i < update.length; i++) {
						update[i].status = update_late[i].status;
						alert.dismiss();
					}
				}
			});

			// Kept so that the Clear button can swap in the rebuilt adapter.
			lista_dialog = alert.getListView();
			alert.show();
		}
	}

	/**
	 * Mode 0 fits the object and its history markers, or zooms to the object at level 15 when
	 * there are none. Modes 1 and 2 fit the visible groups.
	 */
	private void gotoMyHome(int type){
		if(type == 0) {
			if(history != null && history.size() > 0 ) {
				centerMapWithHistory();
			} else {
				cu = CameraUpdateFactory.newLatLngZoom(latlng, 15);
				myMap.animateCamera(cu);
			}

		} else if( type == 1) {
			gotoMyHome2();
		} else if( type == 2) {
			gotoMyHome2();
		}
	}

	private void centerMapWithHistory() {

		// create a LatLngBounds.Builder object
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// loop on your markers array and include all markers in the builder
		// instance
		for (Marker marker : history.keySet()) {
			// The bounds cover every history marker plus the object itself, so the object stays in
			// view.
			builder.include(marker.getPosition());

		}

		// Instance of a LatLngBounds
		builder.include(this.latlng);
		LatLngBounds bounds = builder.build();

		// This is the zoom controller for zoom into groups of markers
		if(Operations.isSinglePoint(bounds)) {
			// When isSinglePoint holds, the camera zooms to the box midpoint at level 15.
			// Otherwise the box is fitted into an area 90 pixels narrower and 350 pixels shorter
			// than the display, with 50 pixels of padding; a 1080x1920 display gives 990x1570.
			LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2,
					(bounds.northeast.longitude + bounds.southwest.longitude)/2);
			cu = CameraUpdateFactory.newLatLngZoom(center, 15);
		} else {
			cu = CameraUpdateFactory.newLatLngBounds(bounds, (getResources().getDisplayMetrics().widthPixels - 90),
					(getResources().getDisplayMetrics().heightPixels - 350), 50);
		}

		// And finally play with camera movements
		myMap.animateCamera(cu);
	}

	/**
	 * Fits the camera to every marker of the selected groups, or of all groups when update is
	 * null. It falls back to the area centre from resources at zoom 10 when there are no groups or
	 * none is selected.
	 */
	private void gotoMyHome2() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		boolean isInit = false;

		if (mapa != null && mapa.size() > 0 && !mapa.get(0).isEmpty()) {

            // With polylines, update index 0 belongs to the trail entry, so group j of mapa is
            // checked against update[j+1]. For example, three groups are tested with update[1] to
            // update[3].
            int offset = 0;
            if(polylines != null && polylines.size() != 0) {
                offset = 1;
            }

            for (int i = offset; i < mapa.size()+offset; i++) {

                if (update == null || update[i].status == true) {
                    for (MarkerOptions options : mapa.get(i-offset).keySet()) {
                        builder.include(options.getPosition());
                    }

                    isInit = true;
                }
            }

            if (isInit) {
                LatLngBounds bounds = builder.build();

                // This is the zoom controller for zoom into groups of markers
                if(Operations.isSinglePoint(bounds)) {
                    LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2,
                            (bounds.northeast.longitude + bounds.southwest.longitude)/2);
                    cu = CameraUpdateFactory.newLatLngZoom(center, 15);
                } else {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds,
                            (getResources().getDisplayMetrics().widthPixels - 90),
                            (getResources().getDisplayMetrics().heightPixels - 300), 3);
                }
            } else {
                cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(getResources().getString(R.string.gmina_latitude)),
                        Double.valueOf(getResources().getString(R.string.gmina_longitude))), 10);
            }
		} else {
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(getResources().getString(R.string.gmina_latitude)),
					Double.valueOf(getResources().getString(R.string.gmina_longitude))), 10);
		}

        // When db.inCommunity() is true during the first run, the camera goes to the current GPS
        // location at zoom 12 instead of cu. This relies on GPSTrackerTheBestLocation.location
        // being set. Later calls see first_init as 1 and use cu.
        if(db.inCommunity() && first_init == 0 ) {
            myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GPSTrackerTheBestLocation.location.getLatitude(), GPSTrackerTheBestLocation.location.getLongitude()), 12));
        }else {
            myMap.animateCamera(cu);
        }
	}

	/**
	 * Draws every group unfiltered and records each Marker with its id string so that the listener
	 * below can find it.
	 */
	public void addPoints(){
		for(HashMap<MarkerOptions, String> temp : mapa){
			for(MarkerOptions mo : temp.keySet()) {
				Marker attractionObject = myMap.addMarker(mo);
				markery.put(attractionObject, temp.get(mo));
			}
		}

		myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){

			@Override
			public void onInfoWindowClick(Marker marker) {

				// The id string ends with one view-type character after one separator character,
				// which is dropped; e.g. "42;3" gives id "42" and view_type "3".
				String idIViewType = markery.get(marker);
				Intent intent = new Intent(MapaObjectActivity.this, ObjectDescriptionActivity.class);
				intent.putExtra("zmapy", "tak");
				intent.putExtra("id", idIViewType.substring(0, idIViewType.length() - 2));
				intent.putExtra("view_type", idIViewType.substring(idIViewType.length() - 1, idIViewType.length()));
				intent.putExtra("typ", type);
				intent.putExtra("in", in);
				startActivity(intent);
			}
		});
	}

    /**
     * Draws each loaded trail polyline; polylines must be non-null here.
     */
    public void addPolylines(){
        for(PolylineOptions options : polylines) {
            myMap.addPolyline(options);
        }
    }

	/**
	 * Redraws only the selected subcategories onto a cleared map. Marker groups add their markers
	 * to markery, while the entry whose id equals TRAIL_ID draws the polylines instead.
	 */
	public void filtrUpdate() {
		// kontrola pod kategorii

		int offset = mapa.size();

        if(polylines != null && polylines.size() != 0) {
            offset += 1;
        }

        // first_offset is 1 with polylines and 0 without. For example, 3 groups with polylines
        // give offset 4 and update[1..3] reads mapa[0..2]; update[0] must then be the trail entry
        // or be unselected.
        int first_offset = offset - mapa.size();

		for (int i = 0; i < offset; i++) {

			// The TRAIL_ID entry draws the polylines rather than a marker group.
			if ( update[i].status && !update[i].id.equalsIgnoreCase(Integer.toString(DatabaseControlReadOnly.TRAIL_ID)) ) {
				for (MarkerOptions options : mapa.get(i-first_offset).keySet()) {
					Marker attractionObject = myMap.addMarker(options);
					markery.put(attractionObject, mapa.get(i-first_offset).get(options));
				}
			} else if ( update[i].status && update[i].id.equalsIgnoreCase(Integer.toString(DatabaseControlReadOnly.TRAIL_ID))) {
				addPolylines();
			}

		}

		// Replaces any earlier info-window listener and handles ids the same way as in addPoints.
		myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				String idIViewType = markery.get(marker);
				Intent intent = new Intent(MapaObjectActivity.this, ObjectDescriptionActivity.class);
				intent.putExtra("zmapy", "tak");
				intent.putExtra("id", idIViewType.substring(0, idIViewType.length() - 2));
				intent.putExtra("view_type", idIViewType.substring(idIViewType.length() - 1, idIViewType.length()));
				intent.putExtra("typ", type);
				intent.putExtra("in", in);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Runs initActivity the first time the map arrives. It then repeats the resume work that
		// onResume skipped while myMap was null: the location layer and the ManagerPunktow redraw.
		myMap = googleMap;
        if(first_init == 0 && myMap != null) {
            initActivity();
            first_init = 1;
        }

		if (myMap != null) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) ==
							PackageManager.PERMISSION_GRANTED) {
				myMap.setMyLocationEnabled(true);
			} else {
				Toast.makeText(MapaObjectActivity.this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
						Toast.LENGTH_LONG).show();
			}
			if (type == 1) {
				if (ManagerPunktow.pobierzMape()) {

					update = ManagerPunktow.getIdiki();
					update_late = ManagerPunktow.getIdiki();
					adapter = new AdapterForDialog(this, R.layout.list, update);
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
