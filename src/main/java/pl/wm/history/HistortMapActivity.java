/*
 * Activity that maps the places tied to one person or event. The intent's int "type" and "id" are
 * passed, along with the map, to the database's getHistoryMap, which returns a map from markers to
 * string arrays. The area outline is then drawn, and gotoMyHome fits the camera to those markers,
 * keeping the update for the action-bar center action. Tapping an info window opens
 * HistoryObjectActivity for that object with haveMap false. The map is requested on each resume
 * until it arrives.
 */
package pl.wm.history;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.HashMap;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class HistortMapActivity extends AppCompatActivity implements 
																	OnInfoWindowClickListener, 
																	OnMapReadyCallback{
	
	GoogleMap myMap;
	CameraUpdate cu;
	/**
	 * Marker to row data, where index 0 is the id and index 1 is the type string, as
	 * onInfoWindowClick reads them.
	 */
	HashMap<Marker, String[]> hashMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_map_history);
		
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map_history, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.action_type:
				if (myMap != null)
					myMap.setMapType(myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
				break;

			case R.id.action_center:
				center();
				break;
			
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	
	private void initActivity() {
		((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMapAsync(this);
	}
	
	
	/**
	 * Builds bounds over every marker. With no markers it does nothing, so cu stays null and
	 * center() stays a no-op.
	 */
	private void gotoMyHome(){
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if(hashMap!=null && hashMap.size()>0){
			for(Marker key : hashMap.keySet())
			{
				builder.include(key.getPosition());
			}
			LatLngBounds bounds = builder.build();
			// When both spans are tiny, the camera zooms to 15 on the centre instead of fitting
			// the bounds.
			if(Operations.isSinglePoint(bounds)){
				LatLng latLng = new LatLng((bounds.northeast.latitude+ bounds.southwest.latitude)/2, 
										   (bounds.northeast.longitude+ bounds.southwest.longitude)/2);
				cu = CameraUpdateFactory.newLatLngZoom(latLng,15);
			}
			else{
				// The height margin is 300 px here. For example, a 1080×1920 screen gives a
				// 990×1620 box with 50 px padding.
				cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels-90, getResources().getDisplayMetrics().heightPixels-300, 50);
			}
			center();
		}
	}
	
	private void center() {
		if (myMap == null || cu==null) {
			return;
		}
		myMap.animateCamera(cu);
	}

	@Override
	public void onPause() {
	    // The my-location layer is switched off before super.onPause, while the map is still
	    // usable.
	    if ( myMap != null ) {
	    	myMap.setMyLocationEnabled(false);
	    }
	    super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Until onMapReady has stored the map, each resume requests it again. Once the map exists,
		// resume only re-checks the location permissions.
		if (myMap == null) {
			initActivity();
		} else {
			if (ContextCompat.checkSelfPermission(this
					, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED 
				&& ContextCompat.checkSelfPermission(this
						, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				myMap.setMyLocationEnabled(true);
			} else {
				Toast.makeText(this,
						"Zezwól na dostęp do lokalizacji w ustawieniach aplikacji",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		String[] selected = hashMap.get(marker);
		// The null check skips any marker missing from the database result.
		if(selected!=null){
			Intent intent = new Intent(this, HistoryObjectActivity.class);
			intent.putExtra("type", selected[1]);
			intent.putExtra("id", selected[0]);
			// Passing false stops the opened detail screen from offering a map action.
			intent.putExtra("haveMap", false);
			startActivity(intent);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		myMap = googleMap;
		if (myMap != null) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				myMap.setMyLocationEnabled(true);
			}
			else{
				Toast.makeText(this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji", Toast.LENGTH_LONG).show();
			}
			myMap.setOnInfoWindowClickListener(this);
			// "type" is an int such as DatabaseControlReadOnly.PEOPLE_ONLY or EVENTS_ONLY, as sent
			// by HistoryObjectActivity.
			Bundle bundle = getIntent().getExtras();
			DatabaseControlReadOnly db = new DatabaseControlReadOnly(this);
			hashMap = db.getHistoryMap(bundle.getInt("type")
										, bundle.getString("id")
										, myMap);			
			String polygone_string = getResources().getString(R.string.gmina_route_1) + getResources().getString(R.string.gmina_route_2);
			PolygonOptions polygon = Operations.getLine(polygone_string);
			myMap.addPolygon(polygon);
			// Runs after the markers exist, because gotoMyHome fits the camera to hashMap's keys.
			gotoMyHome();
		}
	}




}
