/* Stand-in for the Baidu map SDK v2 MyLocationOverlay: the own position as a small circle, with a
 * heading pointer once the compass is enabled. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private volatile LocationData data;
	private volatile boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/** Keeps a copy, so later changes to d are not drawn until set again. */
	public void setData(LocationData d) {
		if (d == null) {
			data = null;
			return;
		}
		LocationData copy = new LocationData();
		copy.latitude = d.latitude;
		copy.longitude = d.longitude;
		copy.accuracy = d.accuracy;
		copy.direction = d.direction;
		data = copy;
	}

	public void enableCompass() {
		compass = true;
		mapView.refresh();
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		LocationData d = data;
		if (d == null) {
			return;
		}
		float density = view.getResources().getDisplayMetrics().density;
		PointF p = view.toPixels(new GeoPoint((int) Math.round(d.latitude * 1E6), (int) Math.round(d.longitude * 1E6)));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float r = 7 * density;
		if (compass) {
			// pointer in the heading, clockwise from north (screen up)
			double a = Math.toRadians(d.direction);
			paint.setColor(Color.rgb(30, 90, 200));
			paint.setStrokeWidth(3 * density);
			canvas.drawLine(p.x, p.y, p.x + (float) (Math.sin(a) * 3 * r), p.y - (float) (Math.cos(a) * 3 * r), paint);
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, r + 2 * density, paint);
		paint.setColor(Color.rgb(30, 90, 200));
		canvas.drawCircle(p.x, p.y, r, paint);
	}
}
