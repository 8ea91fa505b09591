/*
 * Stand-in for the Google Maps SDK (not served outside Google's app); only the members the app
 * calls. It keeps what the app sets so a run can play the renderer's part. See README.md.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
	private final List<Polyline> shownOn;
	private final PolylineOptions options;

	public Polyline(PolylineOptions options, List<Polyline> shownOn) {
		this.options = options;
		this.shownOn = shownOn;
		shownOn.add(this);
	}

	public void remove() {
		shownOn.remove(this);
	}
}
