/*
 * A plain stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: it holds
 * only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

/** Something a MapView draws over its map, in the order of MapView.getOverlays(). */
public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
