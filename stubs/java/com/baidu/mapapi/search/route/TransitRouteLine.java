package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu route search SDK: a public transport route. */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	public static class TransitStep extends RouteStep {
		TransitStep(String instructions, LatLng entrance, LatLng exit) {
			super(instructions, entrance, exit);
		}
	}

	TransitRouteLine(List<TransitStep> steps) {
		super(steps);
	}
}
