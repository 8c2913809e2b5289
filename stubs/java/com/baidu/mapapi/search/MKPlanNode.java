/* Stand-in for the Baidu map SDK v2 MKPlanNode: the start or end of a route search. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
