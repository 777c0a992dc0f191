/*
 * A plain stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: it holds
 * only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.mapapi;

/** A point in microdegrees (degrees * 1E6). */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
