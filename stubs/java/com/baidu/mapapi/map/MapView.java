/* Stand-in for the Baidu map SDK v2 MapView: no map tiles are rendered; the view keeps a centre
 * and zoom level, draws its overlays by a simple equirectangular projection round the centre,
 * turns taps into overlay taps and drags into moves of the centre. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends View {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 18;
	private static final String KEY_LAT = "com.baidu.mapapi.map.MapView.centerLatE6";
	private static final String KEY_LNG = "com.baidu.mapapi.map.MapView.centerLngE6";
	private static final String KEY_ZOOM = "com.baidu.mapapi.map.MapView.zoom";
	private static final int BACKGROUND = Color.rgb(238, 234, 224);

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final List<PopupOverlay> popups = new CopyOnWriteArrayList<PopupOverlay>();
	private final int touchSlop;
	// until the app sets one, the view shows Beijing
	private volatile GeoPoint center = new GeoPoint(39915000, 116404000);
	private volatile float zoom = 12;
	private volatile boolean clickEnabled = true;
	private volatile MKMapViewListener listener;

	// touch state
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MapController getController() {
		return controller;
	}

	/** Drawn in list order; safe to change from any thread. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Redraws; callable from any thread. */
	public void refresh() {
		postInvalidate();
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	/** The stand-in draws no zoom controls, so there is nothing to show or hide. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/** Nothing renders in the background, so resuming only redraws. */
	public void onResume() {
		postInvalidate();
	}

	/** Nothing renders in the background, so there is nothing to pause. */
	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		popups.clear();
		listener = null;
	}

	public void onSaveInstanceState(Bundle out) {
		GeoPoint c = center;
		out.putInt(KEY_LAT, c.getLatitudeE6());
		out.putInt(KEY_LNG, c.getLongitudeE6());
		out.putFloat(KEY_ZOOM, zoom);
	}

	public void onRestoreInstanceState(Bundle in) {
		if (in == null || !in.containsKey(KEY_LAT) || !in.containsKey(KEY_LNG)) {
			return;
		}
		setCenter(new GeoPoint(in.getInt(KEY_LAT), in.getInt(KEY_LNG)));
		setZoom(in.getFloat(KEY_ZOOM, zoom));
	}

	/** Clamps to 3..18; true when the level changed. */
	boolean setZoom(float level) {
		float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		boolean changed = z != zoom;
		zoom = z;
		postInvalidate();
		return changed;
	}

	void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			postInvalidate();
		}
	}

	void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	void addPopup(PopupOverlay popup) {
		popups.add(popup);
	}

	// ---- projection, shared by drawing and touch ----

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/** View pixels of a point. */
	PointF toPixels(GeoPoint p) {
		GeoPoint c = center;
		double ppd = pixelsPerDegree();
		double x = getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * ppd;
		double y = getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * ppd;
		return new PointF((float) x, (float) y);
	}

	/** The point at view pixels (x, y). */
	GeoPoint fromPixels(float x, float y) {
		GeoPoint c = center;
		double ppd = pixelsPerDegree();
		double lng = c.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) / ppd;
		double lat = c.getLatitudeE6() / 1E6 - (y - getHeight() / 2.0) / ppd;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	// ---- drawing and touch ----

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
		// popups not added as overlays go on top
		for (PopupOverlay p : popups) {
			if (!overlays.contains(p)) {
				p.draw(canvas, this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// the point under the finger stays under it
				setCenter(fromPixels(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY)));
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				MKMapViewListener l = listener;
				if (l != null) {
					l.onMapMoveFinish();
				}
			} else {
				performClick();
				if (clickEnabled) {
					tapAt(x, y);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	/** Offers a tap to the popups, then to the overlays, topmost first. */
	private void tapAt(float x, float y) {
		Object[] shown = popups.toArray();
		for (int i = shown.length - 1; i >= 0; i--) {
			PopupOverlay p = (PopupOverlay) shown[i];
			if (!overlays.contains(p) && p.tap(this, x, y)) {
				return;
			}
		}
		Object[] snapshot = overlays.toArray();
		for (int i = snapshot.length - 1; i >= 0; i--) {
			if (((Overlay) snapshot[i]).tap(this, x, y)) {
				return;
			}
		}
	}
}
