/*
 * Stand-in for the Baidu search SDK's MKTransitRouteResult: the answer to a transit search,
 * its plans and the start node searched from.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {
	private final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
	private MKPlanNode start;

	MKTransitRouteResult(MKPlanNode start) {
		this.start = start;
	}

	void addPlan(MKTransitRoutePlan plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
