package com.baidu.location;

/*
 * Stand-in for the Baidu location SDK's location fix, with the coordinates MyLocationListenner
 * reads.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
