/*
 * Stand-in for the Baidu search SDK's MKDrivingRouteResult: the answer to a driving search,
 * its plans and the start node searched from.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKDrivingRouteResult {
	private final List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
	private MKPlanNode start;

	MKDrivingRouteResult(MKPlanNode start) {
		this.start = start;
	}

	void addPlan(MKRoutePlan plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
