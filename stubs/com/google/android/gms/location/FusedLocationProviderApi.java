/*
 * Stand-in for Google Play services (not served outside Google's app); only the members the app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/** Hands on to the platform LocationManager: the newest last known fix of its providers. */
public class FusedLocationProviderApi {
	public Location getLastLocation(GoogleApiClient client) {
		return lastKnownLocation(client.getContext());
	}

	public static Location lastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}
}
