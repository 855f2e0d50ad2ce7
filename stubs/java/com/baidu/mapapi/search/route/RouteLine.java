package com.baidu.mapapi.search.route;

import java.util.List;

/** Stand-in for the Baidu route search SDK: a route, as its steps in order. */
public class RouteLine<T extends RouteStep> {

	private final List<T> steps;

	RouteLine(List<T> steps) {
		this.steps = steps;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
