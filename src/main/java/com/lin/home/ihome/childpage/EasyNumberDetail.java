/*
 * Plans and shows a route between two points passed in the launching Intent on a Baidu map, and
 * runs a rotating banner of ad images above it. onCreate reads start and end coordinates and a
 * city name, measures the straight-line distance, and starts a walking search under 2000 metres or
 * a transit search in that city otherwise. The route listener fills the ListView with numbered
 * step instructions and draws the first route line on the map. A location client moves the user's
 * marker every second and centres the map once. Ads are fetched on a worker thread and handed to
 * handleradj on the main thread, which builds pages and dots; Runnable r then cycles them through
 * handler.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lin.adapter.AdjAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一号通详细
 */
public class EasyNumberDetail extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private RoutePlanSearch search;
	/**
	 * Registered with mLocClient in onCreate before start, so it receives every location fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first fix recentres the map; later fixes just move the location marker.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private LatLng myLatLng;// 定位
	private ListView listview;
	/**
	 * Set from the Intent in onCreate, then overwritten with the city of each location fix; the
	 * transit search reads it only in onCreate.
	 */
	private String city_name;
	private ArrayAdapter adapter;
	// 首页广告显示
	private List<View> adj_data;
	private ViewPager pager;
	private RadioGroup group;
	private AdjAdapter pagerAdapter;
	private Handler handlerzdgg;
	/**
	 * Index of the next banner page r will show; it wraps to 0 when it reaches the number of
	 * pages.
	 */
	private int handlerzdgg_index = 0;
	/**
	 * Has no message cases; it is used only to post and cancel the banner Runnable r.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};
	/**
	 * All three callbacks follow one pattern: toast on any failure, and on success list the steps
	 * of the first route line and draw that line on the map.
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// A null result or any error shows the toast; the ambiguous-address branch does
			// nothing more, so only NO_ERROR draws a route.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(EasyNumberDetail.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			}
			if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
			}
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first of the returned route lines is listed and drawn.
				WalkingRouteLine route = result.getRouteLines().get(0);
				ArrayList<String> list = new ArrayList<String>();
				List<WalkingRouteLine.WalkingStep> setList = route.getAllStep();
				// Steps are numbered from 1, so three steps become "1:…", "2:…", "3:…".
				int m = 1;
				for (WalkingRouteLine.WalkingStep walkingStep : setList) {
					list.add(m++ + ":" + walkingStep.getInstructions());
				}
				adapter = new ArrayAdapter(EasyNumberDetail.this,
						android.R.layout.simple_expandable_list_item_1,
						android.R.id.text1, list);
				listview.setAdapter(adapter);
				// The overlay becomes the map's marker click listener, and zoomToSpan fits the
				// camera to the whole route after it is added.
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(EasyNumberDetail.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			}
			if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
			}
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Same handling as the walking case, with transit steps and overlay.
				TransitRouteLine route = result.getRouteLines().get(0);
				ArrayList<String> list = new ArrayList<String>();
				List<TransitRouteLine.TransitStep> setList = route.getAllStep();
				int m = 1;
				for (TransitRouteLine.TransitStep transitStep : setList) {
					list.add(m++ + ":" + transitStep.getInstructions());
				}
				adapter = new ArrayAdapter(EasyNumberDetail.this,
						android.R.layout.simple_expandable_list_item_1,
						android.R.id.text1, list);
				listview.setAdapter(adapter);
				TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			}
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(EasyNumberDetail.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			}
			if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
			}
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Same handling as the walking case, with driving steps and overlay.
				DrivingRouteLine route = result.getRouteLines().get(0);
				ArrayList<String> list = new ArrayList<String>();
				List<DrivingRouteLine.DrivingStep> setList = route.getAllStep();
				int m = 1;
				for (DrivingRouteLine.DrivingStep drivingStep : setList) {
					list.add(m++ + ":" + drivingStep.getInstructions());
				}
				adapter = new ArrayAdapter(EasyNumberDetail.this,
						android.R.layout.simple_expandable_list_item_1,
						android.R.id.text1, list);
				listview.setAdapter(adapter);
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			}
		}
	};
	private ImageButton close;
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(Message msg) {
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}
		}

	};
	// 关闭进度框并弹出广告图片
	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		// Dismisses the progress dialog if one exists, then shows the Bitmap in msg.obj, if any,
		// in a popup centred on the root layout.
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(
						EasyNumberDetail.this, bit);
				menuWindow.showAtLocation((View)findViewById(R.id.layout),
						Gravity.CENTER, 0, 0);
			}
		}
	};
	/**
	 * Written by getadj's worker thread and read on the main thread only after handleradj receives
	 * its message; each map is read by the keys "image", "type", "url" and "good_id".
	 */
	private List<HashMap<String, String>> adj_list;
	private ProgressBar progressbar;

	private int h;

	private int w;

	private Bitmap bitmap;

	private ImageView imageView;

	private ProgressDialog progressDialog;

	private View dialogView;

	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easynumdetail);
		TextView tv = (TextView) findViewById(R.id.tvTop_withbackbutton);
		tv.setText("路线规划");
		View back =findViewById(R.id.top_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Normal mode with direction enabled and no custom marker icon.
		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMode, true, null);
		mBaiduMap.setMyLocationConfigeration(config);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		// bd09ll coordinates match what the Baidu map expects for the marker and camera.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 1000 ms.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// 开启定位
		mLocClient.start();
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(listener);
		listview = (ListView) findViewById(R.id.listView1);
		/**
		 * 计算需要传过来的经纬度之间的距离
		 */
		double startlat = getIntent().getDoubleExtra("stlat", -1);
		double startlong = getIntent().getDoubleExtra("stlong", -1);
		LatLng startlatlng = new LatLng(startlat, startlong);
		double endlat = getIntent().getDoubleExtra("edlat", -1);
		double endlong = getIntent().getDoubleExtra("edlong", -1);
		LatLng endlatlng = new LatLng(endlat, endlong);
		// Straight-line distance in metres, which decides the search type below.
		double distance = DistanceUtil.getDistance(startlatlng, endlatlng);
		PlanNode st = PlanNode.withLocation(startlatlng);
		PlanNode ed = PlanNode.withLocation(endlatlng);
		city_name = getIntent().getStringExtra("city_name");
		// -1 is treated as a failed distance; no search is started then.
		if (distance == -1) {
			Toast.makeText(this, "距离计算失败", Toast.LENGTH_SHORT).show();
		} else if (city_name == null) {
			Toast.makeText(this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
		} else {
			// For example, 1500 m gives a walking search, while 3000 m gives a transit search
			// limited to city_name.
			if (distance < 2000) {
				search.walkingSearch(new WalkingRoutePlanOption().from(st).to(
						ed));
			} else {
				if (city_name != null) {
					search.transitSearch((new TransitRoutePlanOption()).city(
							city_name).from(st).to(ed));
				}
			}
		}
		/**
		 * 广告
		 */
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);

		// widget关联控件
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		// The pager and progress bar were just made visible; getadj either hides them or fills the
		// pager once data arrives.
		getadj();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops location updates and the route search before the Activity ends, and removes r so the
	 * banner timer stops.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		search.destroy();
		// Nulling the map view makes any later location callback return early.
		mMapView = null;
		if (r != null) {
			handler.removeCallbacks(r);
		}
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Overwrites the city taken from the Intent; routes already requested in onCreate are
			// not affected.
			city_name = location.getCity();
			// Accuracy radius and coordinates come from the fix; direction is always 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// Remembered only from the first fix, the point the camera animates to.
				myLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(myLatLng);
				mBaiduMap.animateMapStatus(u);

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 获取广告数据
	 */
	private void getadj() {
		// Without a network no request is made and handleradj is never called, so the pager and
		// progress bar are hidden here.
		if (Network.HttpTest(this)) {
			// The HTTP call runs off the main thread; views are touched only after handleradj
			// receives the message.
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					String url = "http://203.0.113.51/example/index.php/Index/Api/getadj/position/11";
					String strMsg = HttpInvoker.HttpGetMethod(url);
					adj_list = AnalyticalJSON.getadj(strMsg);
					Adjbean bean = new Adjbean();
					bean.setAdj11(adj_list);
					Message msg = handleradj.obtainMessage();
					handleradj.sendMessage(msg);
				}

			}).start();

		} else {
			pager.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one inflated page and one RadioButton per ad, wires the two listeners that keep dots
	 * and pages in step, then starts the rotation.
	 */
	private void setadjadapter() {
		adj_data = new ArrayList<View>();
		// 动态显示多张轮播图
		for (int i = 0; i < adj_list.size(); i++) {
			// Final copy of i so each click listener reads its own ad entry.
			final int index = i;
			View vv = LayoutInflater.from(this).inflate(R.layout.pager_item,
					null);
			ImageView iv = (ImageView) vv.findViewById(R.id.image);// 实例化
			// 网络请求图片
			new LoadImage.DownImageadj2(iv, this, pager, i == 0)
					.execute("http://203.0.113.51/example/Uploads/"
							+ adj_list.get(i).get("image"));
			// 图片点击事件
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("dev",
							"type=="
									+ adj_list.get(index).get(
											"type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri.parse("http://"
								+ adj_list.get(index).get(
										"url"));
						Intent intent = new Intent(Intent.ACTION_VIEW,
								content_url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(content_url);
						startActivity(intent);
					} else if (adj_list.get(index)
							.get("type").equals("3")) {
						Intent it = new Intent(
								EasyNumberDetail.this,
								Activity_New_GroupBuy_Details.class);
						it.putExtra(
								"goods_id",
								adj_list.get(index).get(
										"good_id"));
						startActivity(it);
					} else if (adj_list.get(index)
							.get("type").equals("2")) {
					}
				}

			});
			adj_data.add(vv);
			RadioButton btn = new RadioButton(this);
			// Button ids equal page indexes, which lets the two listeners convert between them
			// directly.
			btn.setId(i);
			group.addView(btn);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// r is posted only if the Activity is not finishing; after that it reschedules itself.
		if (!isFinishing()) {
			handler.post(r);
		}
	}

	/**
	 * 点击小圆点，对应相应的页面显示
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId equals the page index because each button's id was set to its index.
			pager.setCurrentItem(checkedId);
		}
	};

	/**
	 * 滑动点击viewpage对应相应的小圆点
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {

			// Checks the dot whose id equals the selected page index.
			group.check(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	// 每5秒自动切换到下一张广告
	Runnable r = new Runnable() {

		@Override
		public void run() {
			// With three ads the pages shown are 0, 1, 2, then the index wraps to 0.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			// Reposts itself every 5000 ms until onDestroy removes it.
			handler.postDelayed(r, 5000);
		}
	};

}
