/*
 * A plain stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: it holds
 * only the members the app calls. It is not the SDK and contains none of its code. It has no
 * map tiles: it paints a plain background and then its overlays.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A View (usable in XML) that draws its overlays. Points are placed by a flat projection around
 * the centre point: at zoom z one degree is 256 * 2^z / 360 pixels.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 15;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double perDegree = 256.0 * Math.pow(2, zoom) / 360.0;
			double dLon = (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6;
			double dLat = (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6;
			out.x = (int) Math.round(getWidth() / 2.0 + dLon * perDegree);
			out.y = (int) Math.round(getHeight() / 2.0 - dLat * perDegree);
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	void setCenterPoint(GeoPoint point) {
		if (point != null) {
			center = point;
			invalidate();
		}
	}

	int setZoomLevel(int level) {
		zoom = level;
		invalidate();
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(240, 238, 228));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
