/*
 * Shows a lake on a Google map from the coordinates, title and optional size passed in the
 * launching intent, with a boat marker, a route polygon and nearby points loaded from the
 * database. onResume asks the map fragment for its map, and onMapReady stores it and runs
 * initActivity once, guarded by first_init. initActivity reads the extras and calls goToMyHome,
 * which picks a zoom from the lake size, loads the nearby markers, wires their info windows and
 * keeps the camera update that centerMap reuses. The my-location layer is switched on only when
 * both location permissions are granted, and switched off again in onPause.
 */
package com.pelbevan.ruciane.norbert;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.Operations;

public class MapaLakeActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady delivers the map, so every method that touches it either checks for
     * null or runs only after initialisation.
     */
    private GoogleMap myMap;
    Bundle extras;
    /**
     * Maps each nearby-point marker to the point id sent to the description screen; goToMyHome
     * replaces the whole map with the database result.
     */
    HashMap<Marker, String> markery = new HashMap<>();
    /**
     * 0 until initActivity has run, then 1, so markers and the polygon are added only once even
     * though both onResume and onMapReady can trigger initialisation.
     */
    int first_init = 0;
    /**
     * Camera move to the lake at its chosen zoom; null until goToMyHome runs, so centerMap does
     * nothing before then.
     */
    CameraUpdate cu;
    /**
     * Lake coordinates from the extras; null before initActivity, which is why the navigate action
     * checks it.
     */
    LatLng position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_map_layout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_lake, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // app icon in action bar clicked; go back.
                onBackPressed();
                break;
            case R.id.action_center:
                centerMap();
                break;
            case R.id.action_navigate:
                // position is set once the map is ready
                if (position != null)
                    Operations.startNavigation(Double.toString(position.latitude),
                        Double.toString(position.longitude), null, this);
                break;
            case R.id.action_type:
                mapType();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void mapType()
    {
        if (myMap != null) {
            // Satellite switches to normal, and any other type, normal included, switches to
            // satellite.
            myMap.setMapType(myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE
                    ? GoogleMap.MAP_TYPE_NORMAL
                    : GoogleMap.MAP_TYPE_SATELLITE);

        }
    }

    private void initActivity() {
        myMap.getUiSettings().setMyLocationButtonEnabled(false);
        myMap.getUiSettings().setZoomControlsEnabled(false);

        String route = getResources().getString(R.string.gmina_route_1) + getResources().getString(R.string.gmina_route_2);
        myMap.addPolygon(Operations.getLine(route));

        // Expects "latitude" and "longitude" doubles in the extras; getDouble returns 0.0 for a
        // missing key.
        extras       = getIntent().getExtras();
        position     = new LatLng(extras.getDouble("latitude"), extras.getDouble("longitude"));

        MarkerOptions options = new MarkerOptions();
        // The same title is used as the marker snippet and the action bar subtitle.
        options.snippet(extras.getString("title"));
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.boat));
        options.position(position);
        getSupportActionBar().setSubtitle(extras.getString("title"));

        myMap.addMarker(options);
        // Must run after position and extras are set, since goToMyHome reads both.
        goToMyHome();

    }

    @Override
    public void onPause() {
        super.onPause();
        if(myMap!=null) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING) {

            } else {
                myMap.setMyLocationEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING){
        }
        else{
            // On the first resume the map is normally still null here, so initialisation happens
            // later in onMapReady; this branch covers a map that is already available.
            if(first_init == 0) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
                if (myMap != null) {
                    initActivity();
                    first_init = 1;
                }
            }
            if(myMap!=null) {
                // Both fine and coarse permission are required; if either is missing only a toast
                // is shown and the location layer stays off.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                        myMap.setMyLocationEnabled(true);
                } else {
                    Toast.makeText(this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void centerMap()
    {
        if (myMap != null && cu != null)
            myMap.animateCamera(cu);
    }



    private void goToMyHome() {

        // Defaults of 1000 for both sizes and zoom 15 apply when either size extra is missing.
        Float lenght                    = 1000.0f, szer = 1000.0f, max = 1000f;

        Float zoom                      = 15.0f;

        if(extras.getString("length") != null && extras.getString("szer") != null) {

            // Sizes arrive as strings and are parsed with Float.valueOf, so a non-numeric value
            // throws NumberFormatException.
            lenght = Float.valueOf(extras.getString("length"));
            szer   = Float.valueOf(extras.getString("szer"));
            // Zoom follows the larger side, e.g. length "3000" and szer "1500" give max 3000,
            // which falls in the 2000 to 4000 band and gives zoom 13.5; below 1000 the default 15
            // is kept.
            max    = lenght >= szer ? lenght : szer;

            if (max < 1000) {

            } else if (max >= 1000 && max < 2000) {
                zoom = 14.0f;
            } else if (max >= 2000 && max < 4000) {
                zoom = 13.5f;
            } else if (max >= 4000 && max < 10000) {
                zoom = 13.0f;
            } else
                zoom = 12.8f;
        }

        // database operations
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(this, null);
        // The lake extents divided by 150000 are passed as search spans around position, e.g. the
        // 1000 default gives about 0.0067.
        markery = db.getAllPointsNearLake(myMap, lenght / 150000f, szer / 150000f, position);

        myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // A marker missing from markery gives a null id extra.
                String pointId = markery.get(marker);
                Intent intent = new Intent(MapaLakeActivity.this, ObjectDescriptionActivity.class);
                intent.putExtra("zmapy", "tak");
                intent.putExtra("id", pointId);
                intent.putExtra("view_type", "1");
                intent.putExtra("in", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);

            }
        });
        // Kept in cu so the center menu action can return to this exact view.
        cu = CameraUpdateFactory.newLatLngZoom(position, zoom);
        myMap.animateCamera(cu);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_left);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        myMap = googleMap;
        // The first_init check keeps a repeated map callback from adding the markers and polygon a
        // second time.
        if(first_init == 0 && myMap != null) {
            initActivity();
            first_init = 1;
        }
        if(myMap!=null) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                    myMap.setMyLocationEnabled(true);
            } else {
                Toast.makeText(this, "Zezwól na dostęp do lokalizacji w ustawieniach aplikacji", Toast.LENGTH_LONG).show();
            }
        }
    }
}
