/*
 * Stand-in for the Baidu search SDK's MKSearchListener: the callbacks through which MKSearch
 * answers. Only the three route answers that the MKSearch stand-in gives are here. A null result
 * comes with a non-zero error code.
 */
package com.baidu.mapapi.search;

public interface MKSearchListener {

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);
}
