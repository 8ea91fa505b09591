/*
 * Stand-in for the Google Maps SDK (not served outside Google's app); only the members the app
 * calls. It keeps what the app sets so a run can play the renderer's part. See README.md.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A plain area in place of the map tiles; a long press reaches the map at its camera target. */
public class MapView extends FrameLayout {
	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new GoogleMap(context);
		setBackgroundColor(0xFFDDE5D0);
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (map.mapLongClickListener != null) {
					map.mapLongClickListener.onMapLongClick(map.getCameraPosition().target);
				}
				return true;
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
