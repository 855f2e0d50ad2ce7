package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: something drawn on the map, made from its OverlayOptions. */
public class Overlay {

	final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}
}
