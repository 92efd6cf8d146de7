/*
 * Stand-in for Google Play services (not served as a jar; its renderer runs on a device).
 * Only the members the app calls; it keeps what it is given and draws nothing.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
