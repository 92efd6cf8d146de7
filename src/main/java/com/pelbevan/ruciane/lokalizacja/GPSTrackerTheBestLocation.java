package com.pelbevan.ruciane.lokalizacja;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listens to the GPS and network providers while started and keeps the best fix so far in
 * location.
 */
public class GPSTrackerTheBestLocation implements LocationListener {

	private static final long TWO_MINUTES = 2 * 60 * 1000;

	public static Location location;

	private LocationManager locationManager;

	public GPSTrackerTheBestLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startUsingGPS() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 5000, 10, this);
				}
			} catch (SecurityException e) {
				// no location permission: no fixes
			}
		}
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	// a fix replaces the best one when it is over two minutes newer or at least as accurate
	@Override
	public void onLocationChanged(Location fix) {
		if (location == null || fix.getTime() - location.getTime() > TWO_MINUTES
				|| fix.getAccuracy() <= location.getAccuracy()) {
			location = fix;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
