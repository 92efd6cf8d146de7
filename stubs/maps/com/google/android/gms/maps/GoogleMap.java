/*
 * Stand-in for Google Play services (not served as a jar; its renderer runs on a device).
 * Only the members the app calls; it keeps what it is given and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public final UiSettings uiSettings = new UiSettings();
    public OnInfoWindowClickListener infoWindowClickListener;
    public CameraUpdate camera;
    public boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing here, whereas the real addPolygon returns a Polygon.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    /**
     * Only records the update, whereas the real map moves its camera with an animation.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
