/* Stand-in for the Baidu map SDK v2 RouteOverlay: a route drawn as a line through its points. */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class RouteOverlay extends Overlay {
	private volatile MKRoute route;

	/** The view given here is the one the overlay is added to; drawing gets it from there. */
	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		MKRoute r = route;
		if (r == null) {
			return;
		}
		List<GeoPoint> points = r.getPoints();
		if (points.size() < 2) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF p = view.toPixels(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5 * view.getResources().getDisplayMetrics().density);
		paint.setColor(Color.argb(200, 40, 110, 230));
		canvas.drawPath(path, paint);
	}
}
