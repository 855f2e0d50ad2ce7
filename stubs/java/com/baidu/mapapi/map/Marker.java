package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK: an icon placed at a point of the map. */
public class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;
	final boolean perspective;

	Marker(LatLng position, BitmapDescriptor icon, boolean perspective, int zIndex) {
		super(zIndex);
		this.position = position;
		this.icon = icon;
		this.perspective = perspective;
	}
}
