/*
 * Stand-in for Google Play services (not served outside Google's app); only the members the app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.common.api;

public class Api {
}
