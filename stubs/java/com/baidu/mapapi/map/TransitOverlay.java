/*
 * Stand-in for the Baidu map SDK's TransitOverlay: shows one transit plan on a MapView. The
 * stand-in map draws nothing, so it only holds the plan it was given.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}
}
