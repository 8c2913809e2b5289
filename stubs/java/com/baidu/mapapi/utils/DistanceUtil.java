/* Stand-in for the Baidu map SDK v2 DistanceUtil: great-circle (haversine) distance on a sphere of
 * the earth's mean radius, 6371008.8 m. */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class DistanceUtil {
	/** Mean earth radius in metres (IUGG). */
	private static final double EARTH_RADIUS = 6371008.8;

	/** Metres between p1 and p2, or -1 when either is null. */
	public static double getDistance(GeoPoint p1, GeoPoint p2) {
		if (p1 == null || p2 == null) {
			return -1;
		}
		double lat1 = Math.toRadians(p1.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(p2.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((p2.getLongitudeE6() - p1.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
