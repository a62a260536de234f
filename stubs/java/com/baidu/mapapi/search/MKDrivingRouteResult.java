/*
 * Stand-in for the Baidu search SDK's MKDrivingRouteResult: the answer to a driving search, its plans
 * and the start node searched from.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {

	MKDrivingRouteResult(MKPlanNode start) {
		super(start);
	}
}
