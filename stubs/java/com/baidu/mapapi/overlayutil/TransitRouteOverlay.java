package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/** Stand-in for the Baidu map SDK's overlay of a public transport route. */
public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine line) {
		setSteps(line.getAllStep());
	}
}
