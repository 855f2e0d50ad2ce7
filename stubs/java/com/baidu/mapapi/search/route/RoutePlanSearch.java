package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;
import java.util.Locale;

/**
 * Stand-in for the Baidu route search service. There is no road or timetable data here, so the
 * route it computes runs straight from the start node to the end node, as one step whose
 * instruction gives the heading and the great-circle distance. The answer reaches the listener on
 * the main thread, as the service's would.
 */
public class RoutePlanSearch {

	private static final String[] HEADINGS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (option.from == null || option.to == null) {
			return false;
		}
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		String text = String.format(Locale.CHINA, "向%s步行%d米到达终点", heading(from, to),
				Math.round(DistanceUtil.getDistance(from, to)));
		WalkingRouteLine line = new WalkingRouteLine(Collections.singletonList(
				new WalkingRouteLine.WalkingStep(text, from, to)));
		final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(line));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		if (option.from == null || option.to == null) {
			return false;
		}
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		String text = String.format(Locale.CHINA, "在%s乘车向%s行驶%.1f公里到达终点",
				option.city, heading(from, to), DistanceUtil.getDistance(from, to) / 1000);
		TransitRouteLine line = new TransitRouteLine(Collections.singletonList(
				new TransitRouteLine.TransitStep(text, from, to)));
		final TransitRouteResult result = new TransitRouteResult(Collections.singletonList(line));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** The compass heading (8 points) of the initial great-circle bearing from one point to another. */
	private static String heading(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
		return HEADINGS[(int) Math.round((bearing + 360) % 360 / 45) % 8];
	}
}
