/*
 * A plain stand-in for the Baidu map SDK (com.baidu.mapapi), written for this project: it holds
 * only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items, each drawn with the marker given to the constructor at its point.
 * Subclasses supply the items through size() and createItem(int) and call populate() once they
 * are ready.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre lies on the item's point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker != null) {
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			if (w < 0) {
				w = 0;
			}
			if (h < 0) {
				h = 0;
			}
			marker.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return marker;
	}

	/** Reads the items from size() and createItem(int). */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	/** The point of the first item, or null when there is none. */
	public GeoPoint getCenter() {
		return items.isEmpty() ? null : items.get(0).getPoint();
	}

	public abstract int size();

	/**
	 * Nothing calls onTap in this stub, which handles no touches, unlike the SDK, which calls it
	 * with the index of a tapped item.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) {
			return;
		}
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
