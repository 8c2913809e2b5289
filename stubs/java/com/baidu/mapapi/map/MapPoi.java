/* Stand-in for the Baidu map SDK v2 MapPoi: a base-map place the user clicked. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
