/*
 * Stand-in for the Baidu map SDK's MapView, the map renderer. Here it is a plain view (a
 * FrameLayout, since the app calls removeAllViews on it) that draws nothing special: it keeps the
 * overlays, the centre and the zoom level the app gives it, and saves and restores centre and zoom
 * with the activity's state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller;
	private boolean builtInZoomControls = false;
	GeoPoint center;
	int zoom = 12;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The live list: overlays added to it or removed from it show after refresh().
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * The point the map is centred on, or null before the app moves it.
	 */
	public GeoPoint getMapCenter() {
		return center;
	}

	public void refresh() {
		invalidate();
	}

	public MapController getController() {
		if (controller == null) {
			controller = new MapController(this);
		}
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Releases the renderer; the stand-in has nothing to release.
	 */
	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview.zoom", zoom);
		if (center != null) {
			outState.putInt("mapview.latitudeE6", center.getLatitudeE6());
			outState.putInt("mapview.longitudeE6", center.getLongitudeE6());
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		zoom = savedInstanceState.getInt("mapview.zoom", zoom);
		if (savedInstanceState.containsKey("mapview.latitudeE6")) {
			center = new GeoPoint(savedInstanceState.getInt("mapview.latitudeE6"),
					savedInstanceState.getInt("mapview.longitudeE6"));
		}
	}
}
