/*
 * Shows one trail on a map: an outline polygon built from two string resources, the trail polyline
 * from the "coordinates" extra, start and end markers, and numbered markers for the trail's points
 * read from the database, then moves the camera to fit the trail. The map arrives asynchronously:
 * onResume asks the map fragment for it, and onMapReady stores it and runs initActivity once,
 * guarded by first_init. Once the map exists, the my-location layer is switched on when both
 * location permissions are granted and off again in onPause. The camera update made for the trail
 * is kept so the center action can replay it.
 */
package com.pelbevan.ruciane.norbert;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.user.DatabaseControlUserReadOnly;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class MapaTrailActivity extends AppCompatActivity implements OnMapReadyCallback {

	private GoogleMap myMap;
	/**
	 * 0 until initActivity has run, then 1; onResume and onMapReady both test it so the lines and
	 * markers are added only once.
	 */
	int first_init = 0;
	DatabaseControlReadOnly db;
	DatabaseControlUserReadOnly db_user;
	/**
	 * Camera update built by goToMyHome; it stays null until initActivity has run, which is why
	 * centerMap checks it.
	 */
	CameraUpdate cu;

	/**
	 * Trail line on the map; goToMyHome reads its points to compute the camera bounds.
	 */
	Polyline polyline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_map_layout);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map_trail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow goes through onBackPressed so the slide animation is applied; unknown items
		// fall through to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_type:
				mapType();
				break;
			case R.id.action_center:
				centerMap();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void mapType() {
		if(myMap != null) {
			// Any type other than satellite, not only normal, switches to satellite.
			myMap.setMapType(myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE );
		}
	}

	public void centerMap() {
		// The menu can be used before the map is ready, so both values may still be null here.
		if(myMap != null && cu != null) {
			myMap.animateCamera(cu);
		}
	}

	private void initActivity() {
		// Read-only database handle; db supplies the trail points used below.
		db = new DatabaseControlReadOnly(this, null);
		db_user = new DatabaseControlUserReadOnly(this);
		// Both string resources are joined into one string before Operations.getLine parses it
		// into the polygon.
		myMap.addPolygon(Operations.getLine(getResources().getString(R.string.gmina_route_1) + getResources().getString(R.string.gmina_route_2)));
		Bundle extra = getIntent().getExtras();
		// The intent must carry "id", "coordinates" and "title" extras; with no extras at all,
		// getExtras returns null and this line throws.
		int id = extra.getInt("id");
		String coordinates = extra.getString("coordinates");
		// The polyline has to exist before goToMyHome runs, because the camera bounds come from
		// its points.
		polyline = myMap.addPolyline(Operations.getTrail(coordinates));
		//zapisanie i wstawienie pinów na mapę - w tym ścieżkę i informacje o punktach
		setStartEndPoint(coordinates);
		setAllSubPoints(db.getTrailPoints( Integer.toString(id) ));
		getSupportActionBar().setSubtitle( extra.getString("title") );
		// Runs last, so the markers and lines are already on the map when the camera moves and cu
		// is set from here on.
		goToMyHome();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the SERVICE_MISSING result skips this block; other unavailable states still go on.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING) {
			if(myMap != null)
				myMap.setMyLocationEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING) {
			if (first_init == 0) {
				((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
				if (myMap != null) {
					initActivity();
					first_init = 1;
				}
			}
			if (myMap != null) {
				// The location layer needs both fine and coarse permission; if either is missing a
				// long toast is shown instead.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
								== PackageManager.PERMISSION_GRANTED)
					myMap.setMyLocationEnabled(true);
				else {
					Toast.makeText(this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void goToMyHome() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// LatLngBounds.Builder.build throws if no point was included, so the trail needs at least
		// one point.
		for (LatLng point : polyline.getPoints()) {
			builder.include(point);
		}
		LatLngBounds bounds = builder.build();
		// Both spans below 0.0001 degrees mean a single point. Fitting such bounds would zoom in
		// too far, so the camera centers on the midpoint at zoom 15 instead.
		if(Operations.isSinglePoint(bounds)) {
			// Example: northeast (53.60004, 21.50006) and southwest (53.6, 21.5) give the center
			// (53.60002, 21.50003) at zoom 15.
			cu = CameraUpdateFactory.newLatLngZoom(
					new LatLng(
							(bounds.northeast.latitude+bounds.southwest.latitude )/2
							, (bounds.northeast.longitude+bounds.southwest.longitude )/2
					)
					, 15);
		}
		else {
			// The bounds are fitted into a box 90 px narrower and 300 px shorter than the screen,
			// with 3 px padding; on a 1080×1920 screen that is 990×1620.
			cu = CameraUpdateFactory.newLatLngBounds(bounds , getResources().getDisplayMetrics().widthPixels - 90, getResources().getDisplayMetrics().heightPixels - 300, 3);
		}
		myMap.animateCamera(cu);
	}

	//wstawianie pinów ze startem i końcem trasy
	private void setStartEndPoint( String coordinates ) {
		// Records are split on the letter "n" and each is "longitude,latitude", so index 1 is the
		// latitude. Example: "21.5,53.6n21.6,53.7" puts the start at (53.6, 21.5) and the end at
		// (53.7, 21.6); with one record both markers share a position.
		String [] wsp = coordinates.split("n");
		String [] start = wsp[0].split(",");
		String [] koniec = wsp [ wsp.length -1 ].split(",");
		LatLng start_latlng = new LatLng( Operations.getDoubleFromString(start[1]), Operations.getDoubleFromString(start[0]) );
		LatLng koniec_latlng = new LatLng( Operations.getDoubleFromString(koniec[1]), Operations.getDoubleFromString(koniec[0]) );
		MarkerOptions start_point = new MarkerOptions();
		start_point.title("Początek trasy");
		start_point.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_end));
		start_point.position(start_latlng);
		MarkerOptions end_point = new MarkerOptions();
		end_point.title("Koniec trasy");
		end_point.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_end));
		end_point.position(koniec_latlng);
		myMap.addMarker(start_point);
		myMap.addMarker(end_point);
	}

	/**
	 * Each row gives latitude in p[1], longitude in p[2] and the title in p[3]. Markers are
	 * numbered from 1 in row order, and the m2 bitmap is decoded once and reused for every
	 * numbered icon.
	 */
	private void setAllSubPoints( String[][] data ) {
		MarkerOptions events;
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
		int i = 1;
		for(String p[] : data) {
			events = new MarkerOptions();
			events.title(p[3]);
			events.position(new LatLng(Operations.getDoubleFromString(p[1]), Operations.getDoubleFromString(p[2])));
			events.icon(Operations.getPinEvent(logo, Integer.toString(i)));
			myMap.addMarker(events);
			i++;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the slide transition for the activity that is closing.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Saves the map for the other methods, then does the same one-time setup and permission
		// check as onResume.
		myMap = googleMap;
		if (first_init == 0 && myMap != null) {
			initActivity();
			first_init = 1;
		}
		if (myMap != null) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
							== PackageManager.PERMISSION_GRANTED)
				myMap.setMyLocationEnabled(true);
			else {
				Toast.makeText(this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji", Toast.LENGTH_LONG).show();
			}
		}
	}
}
