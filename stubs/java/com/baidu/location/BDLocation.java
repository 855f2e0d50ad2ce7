package com.baidu.location;

/** Stand-in for the Baidu location SDK: a position fix, with its accuracy radius and city. */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;

	BDLocation(double latitude, double longitude, float radius, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** The city, when the option asked for the address and it could be found; otherwise null. */
	public String getCity() {
		return city;
	}
}
