/* Stand-in for the Baidu map SDK v2 PopupOverlay: a bitmap bubble shown above a point. It
 * registers itself with its MapView, which draws it above all overlays. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private volatile Bitmap bitmap;
	private volatile GeoPoint point;
	private volatile int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.addPopup(this);
	}

	/** Shows bitmap with its bottom centre yOffset pixels above point. */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.yOffset = yOffset;
		this.point = point;
		this.bitmap = bitmap;
		mapView.refresh();
	}

	public void hidePop() {
		bitmap = null;
		mapView.refresh();
	}

	/** Where bitmap b goes in view pixels, or null while hidden. */
	private RectF bounds(MapView view, Bitmap b) {
		GeoPoint p = point;
		if (b == null || p == null) {
			return null;
		}
		PointF px = view.toPixels(p);
		float left = px.x - b.getWidth() / 2f;
		float bottom = px.y - yOffset;
		return new RectF(left, bottom - b.getHeight(), left + b.getWidth(), bottom);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		Bitmap b = bitmap;
		RectF r = bounds(view, b);
		if (r != null) {
			canvas.drawBitmap(b, r.left, r.top, null);
		}
	}

	@Override
	boolean tap(MapView view, float x, float y) {
		RectF r = bounds(view, bitmap);
		if (r == null || !r.contains(x, y)) {
			return false;
		}
		if (listener != null) {
			listener.onClickedPopup(0);
		}
		return true;
	}
}
