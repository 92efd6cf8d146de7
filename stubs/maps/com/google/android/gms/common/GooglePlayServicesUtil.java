/*
 * Stand-in for Google Play services (not served as a jar; its renderer runs on a device).
 * Only the members the app calls; it keeps what it is given and draws nothing.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 13;

    // Play services count as available
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
