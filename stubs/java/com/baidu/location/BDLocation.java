/* Stand-in for the Baidu location SDK BDLocation: one location fix. */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String city;

	/** Degrees; radius in metres; direction in degrees clockwise from north; city may be null. */
	BDLocation(double latitude, double longitude, float radius, float direction, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** The heading (the SDK's spelling). */
	public float getDerect() {
		return direction;
	}

	public String getCity() {
		return city;
	}
}
