/*
 * Part of the Baidu search SDK stand-in (not a class of the SDK): what the transit, driving and
 * walking results have in common: their plans and the start node searched from.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

class RouteResult<P> {
	private final List<P> plans = new ArrayList<P>();
	private MKPlanNode start;

	RouteResult(MKPlanNode start) {
		this.start = start;
	}

	void addPlan(P plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	public P getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
