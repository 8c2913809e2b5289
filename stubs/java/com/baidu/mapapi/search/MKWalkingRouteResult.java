/* Stand-in for the Baidu map SDK v2 MKWalkingRouteResult: a result type MKSearchListener names; this stand-in's
 * search never produces one. */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
