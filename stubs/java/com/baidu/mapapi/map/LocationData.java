/* Stand-in for the Baidu map SDK v2 LocationData: the own position drawn by MyLocationOverlay. */
package com.baidu.mapapi.map;

public class LocationData {
	/** Degrees. */
	public double latitude;
	public double longitude;
	/** Accuracy radius in metres. */
	public float accuracy;
	/** Heading in degrees clockwise from north. */
	public float direction;
}
