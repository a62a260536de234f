/*
 * Stand-in for the Baidu search SDK's MKTransitRoutePlan: one transit plan, made of walking
 * routes and the rides (lines) between them, with its length in metres.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {
	private final List<MKRoute> routes = new ArrayList<MKRoute>();
	private final List<MKLine> lines = new ArrayList<MKLine>();
	private int distance;

	MKTransitRoutePlan(int distance) {
		this.distance = distance;
	}

	void addRoute(MKRoute route) {
		routes.add(route);
	}

	public int getDistance() {
		return distance;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}
}
