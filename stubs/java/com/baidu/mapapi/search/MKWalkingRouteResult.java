/*
 * Stand-in for the Baidu search SDK's MKWalkingRouteResult: the answer to a walking search, its plans
 * and the start node searched from.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult extends RouteResult<MKRoutePlan> {

	MKWalkingRouteResult(MKPlanNode start) {
		super(start);
	}
}
