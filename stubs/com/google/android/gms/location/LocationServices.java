/*
 * Stand-in for Google Play services (not served outside Google's app); only the members the app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
