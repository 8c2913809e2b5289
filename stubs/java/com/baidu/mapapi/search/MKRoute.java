/* Stand-in for the Baidu map SDK v2 MKRoute: a route as the points it passes through. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Collections;
import java.util.List;

public class MKRoute {
	private final List<GeoPoint> points;

	MKRoute(List<GeoPoint> points) {
		this.points = Collections.unmodifiableList(points);
	}

	/** The route's points from start to end. */
	public List<GeoPoint> getPoints() {
		return points;
	}
}
