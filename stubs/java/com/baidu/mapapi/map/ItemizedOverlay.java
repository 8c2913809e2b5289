/* Stand-in for the Baidu map SDK v2 ItemizedOverlay: a layer of markers, each drawn with its
 * bottom centre at its point. Items may be added from worker threads. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	/** Size used for a marker with no intrinsic size, in pixels. */
	private static final int FALLBACK_SIZE = 32;

	protected MapView mMapView;
	private final Drawable defaultMarker;
	private final List<T> items = new CopyOnWriteArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mMapView = mapView;
	}

	public void addItem(T item) {
		items.add(item);
	}

	/** True when the item was in this overlay. */
	public boolean removeItem(T item) {
		return items.remove(item);
	}

	/** The item at index, or null when there is none (the list may shrink meanwhile). */
	public T getItem(int index) {
		try {
			return items.get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public int size() {
		return items.size();
	}

	/** A tap on the item at index; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(OverlayItem item) {
		Drawable m = item.getMarker();
		return m != null ? m : defaultMarker;
	}

	/** Marker bounds with the bottom centre at the item's pixel position, or null if unplaced. */
	private static Rect markerBounds(Drawable marker, MapView view, OverlayItem item) {
		if (marker == null || item.getPoint() == null) {
			return null;
		}
		PointF p = view.toPixels(item.getPoint());
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : FALLBACK_SIZE;
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : FALLBACK_SIZE;
		int left = Math.round(p.x - w / 2f);
		int bottom = Math.round(p.y);
		return new Rect(left, bottom - h, left + w, bottom);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		for (T item : items) {
			Drawable marker = markerOf(item);
			Rect r = markerBounds(marker, view, item);
			if (r != null) {
				// markers are shared between items, so bounds are set just before each draw
				marker.setBounds(r);
				marker.draw(canvas);
			}
		}
	}

	@Override
	boolean tap(MapView view, float x, float y) {
		Object[] snapshot = items.toArray();
		// the last drawn item is on top
		for (int i = snapshot.length - 1; i >= 0; i--) {
			OverlayItem item = (OverlayItem) snapshot[i];
			Rect r = markerBounds(markerOf(item), view, item);
			if (r != null && r.contains(Math.round(x), Math.round(y)) && onTap(i)) {
				return true;
			}
		}
		return false;
	}
}
