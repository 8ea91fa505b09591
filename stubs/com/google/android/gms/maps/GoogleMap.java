/*
 * Stand-in for the Google Maps SDK (not served outside Google's app); only the members the app
 * calls. It keeps what the app sets so a run can play the renderer's part. See README.md.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** What the app has put on the map, and its listeners: the renderer's side reads them. */
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public OnMarkerDragListener markerDragListener;
	public OnMapLongClickListener mapLongClickListener;
	public OnInfoWindowClickListener infoWindowClickListener;
	public InfoWindowAdapter infoWindowAdapter;
	public int mapType = MAP_TYPE_NORMAL;

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition.Builder().build();
	private boolean myLocationEnabled = false;
	private OnMyLocationChangeListener myLocationChangeListener;

	/** My location comes from the platform's location providers. */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (myLocationChangeListener != null) {
				myLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	GoogleMap(Context context) {
		this.context = context;
	}

	/**
	 * Unlike the real map, no location permission is checked here; updates come from every enabled
	 * platform provider each second.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);
		myLocationEnabled = enabled;
		if (enabled) {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
			}
		}
	}

	/**
	 * Returns the newest last known platform location, not the real map's own location layer.
	 */
	public Location getMyLocation() {
		return myLocationEnabled ? FusedLocationProviderApi.lastKnownLocation(context) : null;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	/**
	 * Moves the camera at once with no animation, unlike the real map.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options, polylines);
	}
}
