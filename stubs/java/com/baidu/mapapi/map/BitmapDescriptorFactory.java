package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: makes the images markers show. */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
