/*
 * A plain stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: it holds
 * only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.mapapi;

/** One marked place of an ItemizedOverlay. */
public class OverlayItem {
	private final GeoPoint point;

	/**
	 * Title and snippet are dropped here, unlike the SDK, which keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
