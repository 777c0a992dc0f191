/*
 * A plain stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: it holds
 * only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.mapapi;

/** Moves a MapView: the point at its centre and its zoom level. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenterPoint(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}
}
