/*
 * Stand-in for the Baidu search SDK's MKTransitRouteResult: the answer to a transit search, its plans
 * and the start node searched from.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult extends RouteResult<MKTransitRoutePlan> {

	MKTransitRouteResult(MKPlanNode start) {
		super(start);
	}
}
