/*
 * Stand-in for Google Play services (not served as a jar; its renderer runs on a device).
 * Only the members the app calls; it keeps what it is given and draws nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public boolean myLocationButtonEnabled;
    public boolean zoomControlsEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
