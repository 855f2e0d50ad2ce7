package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu route search SDK: one leg of a route, from its entrance to its exit. */
public class RouteStep {

	private final String instructions;
	private final LatLng entrance;
	private final LatLng exit;

	RouteStep(String instructions, LatLng entrance, LatLng exit) {
		this.instructions = instructions;
		this.entrance = entrance;
		this.exit = exit;
	}

	public String getInstructions() {
		return instructions;
	}

	public LatLng getEntrance() {
		return entrance;
	}

	public LatLng getExit() {
		return exit;
	}
}
