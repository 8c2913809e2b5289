/* Stand-in for the Baidu map SDK v2 MKMapViewListener: map view events. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onClickMapPoi(MapPoi mapPoiInfo);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	/** Called when a drag of the map ends. */
	void onMapMoveFinish();
}
