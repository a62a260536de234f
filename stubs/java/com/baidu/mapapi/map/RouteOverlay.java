/*
 * Stand-in for the Baidu map SDK's RouteOverlay: shows one driving or walking route on a MapView.
 * The stand-in map draws nothing, so it only holds the route it was given.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}
}
