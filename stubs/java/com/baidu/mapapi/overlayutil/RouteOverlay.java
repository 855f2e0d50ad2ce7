package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's route overlay helpers: puts a marker on the map at each point
 * of a route (every step's entrance, and the last step's exit) and fits the map to them.
 */
public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap map;
	private final List<Overlay> markers = new ArrayList<Overlay>();
	private List<? extends RouteStep> steps = new ArrayList<RouteStep>();

	protected RouteOverlay(BaiduMap map) {
		this.map = map;
	}

	protected void setSteps(List<? extends RouteStep> steps) {
		this.steps = steps;
	}

	private List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : steps) {
			points.add(step.getEntrance());
		}
		if (!steps.isEmpty()) {
			points.add(steps.get(steps.size() - 1).getExit());
		}
		return points;
	}

	public void addToMap() {
		for (LatLng point : points()) {
			markers.add(map.addOverlay(new MarkerOptions().position(point)));
		}
	}

	/** Centres the map on the route and zooms so that the whole route is in view. */
	public void zoomToSpan() {
		List<LatLng> points = points();
		if (points.isEmpty()) {
			return;
		}
		double south = 90, north = -90, west = 180, east = -180;
		for (LatLng p : points) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((south + north) / 2,
				(west + east) / 2)));
		// each zoom level halves the span in view; level 3 shows about the whole world
		double span = Math.max(north - south, east - west);
		double zoom = 3 + Math.log(360 / span) / Math.log(2);
		map.setMapStatus(MapStatusUpdateFactory.zoomTo((float) Math.max(3, Math.min(21, zoom))));
	}

	/** A click on one of this route's markers is taken by the route. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return markers.contains(marker);
	}
}
