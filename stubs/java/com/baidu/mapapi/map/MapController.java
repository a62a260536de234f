/*
 * Stand-in for the Baidu map SDK's MapController: moves a MapView's centre and sets its zoom
 * level. The stand-in map draws nothing, so these only change the view's state.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Centres the map on the point at once (there is nothing to animate); a null point is ignored.
	 */
	public void animateTo(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.invalidate();
		}
	}

	/**
	 * Zoom levels run from 3 (country) to 19 (street); others are brought into that range.
	 */
	public void setZoom(int zoomLevel) {
		mapView.zoom = Math.max(3, Math.min(19, zoomLevel));
		mapView.invalidate();
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}
}
