/*
 * Stand-in for the Baidu location SDK's BDLocation: one position reported by the LocationClient
 * stand-in (latitude, longitude and the kind of fix).
 */
package com.baidu.location;

public class BDLocation {
	private int locType;
	private double latitude;
	private double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Kind of fix; the app treats 62, 63, 67 and 162 to 167 as failures.
	 */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
