/*
 * Shows all historical events on a Google map inside a fragment. onCreate loads the event rows
 * from the read-only database. onCreateView inflates the layout holding a SupportMapFragment and
 * requests the map asynchronously. onMapReady then configures the map and draws the area outline
 * and one marker per event. Each marker is linked to its event id, so tapping its info window
 * opens HistoryObjectActivity for that event. The camera update computed from the markers is kept
 * in cu so center() can reapply it later.
 */
package pl.wm.history;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.HashMap;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class EventMapFragment extends Fragment implements 
															OnInfoWindowClickListener, 
															OnMapReadyCallback{

	/**
	 * Static, so one inflated layout is shared by every instance of this fragment and survives
	 * recreation of the fragment.
	 */
	private static View view;
	private GoogleMap myMap;
	String[][] items;
	/**
	 * Stays 0 until the first onResume has requested the map a second time, then becomes 1.
	 */
	int first_init=0;
	CameraUpdate cu;
	/**
	 * Links each marker to its event id, for onInfoWindowClick.
	 */
	HashMap<Marker, String> hashMap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		items = db.getEventsForMap();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// the map view is kept static and detached from its old parent before reuse
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();

			if (parent != null)
				parent.removeView(view);
		}
		// If inflation throws InflateException, the error is ignored and the previous static view
		// is returned; this is null on the first run.
		try {
			view = inflater.inflate(R.layout.fragment_map_history, container,
					false);
			initActivity();

		} catch (InflateException inf) {

		}
		return view;
	}
	
	/**
	 * onMapReady receives the map. This is called from onCreateView and again on the first
	 * onResume. loadNewPoints clears the map first, so a repeated delivery does not duplicate
	 * markers.
	 */
	private void initActivity(){
		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(myMap!=null){
			myMap.setMyLocationEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(first_init==0){
			initActivity();
			first_init=1;
		}
		if(myMap!=null){
			// Both fine and coarse location must be granted. Otherwise a toast asks the user to
			// allow location in the app settings.
			if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				myMap.setMyLocationEnabled(true);
			}
			else{
				Toast.makeText(getActivity(), "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void loadNewPoints(){
		if (myMap == null) 
		{
			return ;
		} 
		myMap.clear();
		// The outline's coordinate text is split across two string resources. They are joined
		// before Operations.getLine parses it into a polygon.
		String polygone_string = getResources().getString(R.string.gmina_route_1) + getResources().getString(R.string.gmina_route_2);
		PolygonOptions polygon = Operations.getLine(polygone_string);	
		myMap.addPolygon(polygon);
		hashMap = new HashMap<Marker, String>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for(String[] value : items)
		{
			// Event row columns used are 0 id, 1 title, 3 latitude and 4 longitude. A non-numeric
			// coordinate throws NumberFormatException.
			MarkerOptions options = new MarkerOptions().position( new LatLng(Double.valueOf(value[3]), Double.valueOf(value[4])))
																			.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_event))
																			.title(value[1]);
			hashMap.put(myMap.addMarker(options), value[0]);
			builder.include(options.getPosition());
		}
		// LatLngBounds.Builder.build throws IllegalStateException when no event was included, so
		// this relies on items being non-empty.
		LatLngBounds bounds = builder.build();
		// When both spans are under 0.0001 degrees, a fixed zoom of 15 on the centre replaces
		// bounds fitting.
		if(Operations.isSinglePoint(bounds)){
			// The midpoint of the bounds becomes the camera target.
			LatLng latLng = new LatLng((bounds.northeast.latitude+ bounds.southwest.latitude)/2, 
									   (bounds.northeast.longitude+ bounds.southwest.longitude)/2);
			cu = CameraUpdateFactory.newLatLngZoom(latLng,15);
		}
		else{
			// The bounds are fitted into a box smaller than the screen, with 50 px padding. For
			// example, a 1080×1920 screen gives a 990×1570 box.
			cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels-90, getResources().getDisplayMetrics().heightPixels-350, 50);
		}
		center();
	}
	
	/**
	 * Does nothing until both the map and a computed camera update exist.
	 */
	public void center() {
		if (myMap == null || cu==null) 
		{
			return ;
		}
		myMap.animateCamera(cu);
	}
	
	public void mapType(){
		if (myMap == null) 
		{
			return ;
		}
		int actual = myMap.getMapType();
		// Satellite switches to normal, and any other type switches to satellite.
		myMap.setMapType(actual==GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The id is sent as "id" with type "event", which HistoryObjectActivity uses to pick
		// EventFragment.
		String id_event = hashMap.get(marker);
		Intent history = new Intent(getActivity(), HistoryObjectActivity.class);
		history.putExtra("type", "event");
		history.putExtra("id", id_event);
		startActivity(history);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		myMap = googleMap;
		if (myMap != null) 
		{
			myMap.getUiSettings().setMyLocationButtonEnabled(true);
			myMap.getUiSettings().setZoomControlsEnabled(true);
			myMap.setOnInfoWindowClickListener(this);
			loadNewPoints();
		}
	}
}
