/*
 * Stand-in for the Google Maps SDK (not served outside Google's app); only the members the app
 * calls. It keeps what the app sets so a run can play the renderer's part. See README.md.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> shownOn;
	private final MarkerOptions options;
	/** Moved by a drag, as the renderer would. */
	public LatLng position;

	public Marker(MarkerOptions options, List<Marker> shownOn) {
		this.options = options;
		this.shownOn = shownOn;
		this.position = options.position;
		shownOn.add(this);
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		shownOn.remove(this);
	}

	public void hideInfoWindow() {
	}
}
