/* Stand-in for the Baidu map SDK v2 Overlay: base class of everything MapView draws over the map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
	/** Draws this overlay; the view's projection places points. */
	void draw(Canvas canvas, MapView view) {
	}

	/** A tap at view pixels (x, y); true when this overlay took it. */
	boolean tap(MapView view, float x, float y) {
		return false;
	}
}
