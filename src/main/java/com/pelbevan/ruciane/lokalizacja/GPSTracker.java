/*
 * Extends the best-fix tracker so that each location update is first offered to the shared best
 * fix and then turned into the object's distance text in the given TextView.
 */
package com.pelbevan.ruciane.lokalizacja;

import android.content.Context;
import android.location.Location;
import android.widget.TextView;

import com.pelbevan.ruciane.norbert.OpisObiektu;

/**
 * Writes the distance to the object into a TextView on each fix.
 */
public class GPSTracker extends GPSTrackerTheBestLocation {

	private TextView distance;
	private OpisObiektu obiekt;

	public GPSTracker(Context context, TextView distance, OpisObiektu obiekt) {
		super(context);
		this.distance = distance;
		this.obiekt = obiekt;
	}

	@Override
	public void onLocationChanged(Location fix) {
		// The parent runs first, so the shared best fix is already updated; the distance is still
		// computed from this incoming fix, not from the kept one.
		super.onLocationChanged(fix);
		distance.setText(obiekt.getDistanceTo2(fix));
	}
}
