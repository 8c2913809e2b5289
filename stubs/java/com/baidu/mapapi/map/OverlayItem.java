/* Stand-in for the Baidu map SDK v2 OverlayItem: one marker of an ItemizedOverlay. The title and
 * snippet are not shown by this stand-in. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;
	private volatile Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/** The item's own marker, or null to use the overlay's default. */
	public Drawable getMarker() {
		return marker;
	}
}
