/*
 * Stand-in for the Baidu location SDK's BDLocationListener: the callback through which
 * LocationClient hands over each position it reports.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
