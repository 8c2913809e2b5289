/* Stand-in for the Baidu map SDK v2 MapController: moves and zooms its MapView. There is no
 * animation, overlooking or rotation in this stand-in. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	/** Zoom level, clamped to 3..18. */
	public void setZoom(float level) {
		view.setZoom(level);
	}

	/** One level in; false when already at the closest level. */
	public boolean zoomIn() {
		return view.setZoom(view.getZoomLevel() + 1);
	}

	/** One level out; false when already at the farthest level. */
	public boolean zoomOut() {
		return view.setZoom(view.getZoomLevel() - 1);
	}

	public void setCenter(GeoPoint point) {
		view.setCenter(point);
	}

	/** Moves straight to point (no animation). */
	public void animateTo(GeoPoint point) {
		view.setCenter(point);
	}

	/** Whether taps reach the overlays. */
	public void enableClick(boolean enabled) {
		view.setClickEnabled(enabled);
	}

	/** The stand-in has no overlooking gesture, so it is always off. */
	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	/** The stand-in has no rotation gesture, so it is always off. */
	public void setRotationGesturesEnabled(boolean enabled) {
	}
}
