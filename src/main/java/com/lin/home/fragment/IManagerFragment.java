/*
 * The home-screen fragment, which builds a shortcut pager, a self-rotating banner pager with
 * radio-button indicators, category blocks of images laid out two per row, and a paged product
 * list that loads more on scroll. Each network fetch runs on a new Thread and passes its result to
 * a Handler created on the main thread, which then updates the views. Fields such as adj_list,
 * city_list, page and maxpage are shared between those threads and the handlers. Login and
 * community state comes from the "userInfo" SharedPreferences, and every shortcut click goes
 * through the one listener IManagerListener, switched on view id.
 */
package com.lin.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.GroupBuyAdapter;
import com.lin.adapter.ViewpagerAdapter;
import com.lin.appstart.MainActivity;
import com.lin.home.government.ChoiceDistrictActivity;
import com.lin.home.ihome.childpage.Activity_ChooseAddress;
import com.lin.home.ihome.childpage.Activity_Hotline;
import com.lin.home.ihome.childpage.Activity_Logistics;
import com.lin.home.ihome.childpage.Activity_New_EasyNumber;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.home.ihome.childpage.Activity_New_Know;
import com.lin.home.ihome.childpage.Activity_New_SecondaryMarket;
import com.lin.home.ihome.childpage.Activity_Operator;
import com.lin.home.ihome.childpage.GroupPurchaseType;
import com.lin.home.ihome.childpage.Myxiaoqu;
import com.lin.home.ihome.childpage.Shenghuojingxuan;
import com.lin.home.ihome.childpage.Shequssp;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.home.personal.childpage.PerfectInformation;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.side.TestSideShowAppActivity;
import com.lin.util.Adjbean;
import com.lin.util.ListViewHeight;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.lin.view.ChildViewPager;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.lin.view.VerticalScrollView;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IManagerFragment extends Fragment {

	/**
	 * Holds the instance made by the most recent getInstance call; each call replaces it.
	 */
	private static IManagerFragment mIntance;

	private Intent it;
	/**
	 * Static, so it is shared by every instance. It is set by getInstance and set again from the
	 * arguments in onCreateView, then compared with "quehuan" and "choosecity".
	 */
	private static String intents;
	private ImageButton hotline;
	private ImageButton forum;
	private ImageButton secondmarket;
	private ImageButton know;
	private ChildViewPager pager_button;
	private ViewpagerAdapter viewpageradapter;

	private ChildViewPager pager;
	private RadioGroup group;
	private AdjAdapter pagerAdapter;
	private ProgressBar progressbar;

	private ImageView fund;
	private ImageView groupbuy;
	private ImageView easynumber;
	private ImageView myxiaoqu;

	private ImageView fundf;
	private ImageView groupbuyf;
	private ImageView easynumberf;
	private ImageView myxiaoquf;

	private Button choosecommunity;

	private SharedPreferences sp;
	private boolean islogin;

	/**
	 * These two maps are only read from the arguments when intents is "choosecity"; otherwise they
	 * stay null.
	 */
	private HashMap<String, String> citymap;
	private HashMap<String, String> quartersmap;

	private ProgressDialog progressDialog;
	private ScheduledExecutorService scheduledExecutorService;
	private Handler handlerzdgg;

	// 城市
	private List<HashMap<String, String>> city_list;
	// 小区
	private List<HashMap<String, String>> quarters_list;
	private String city_id;
	private String quarters_id;
	private String community_name;
	private String community_id;
	private String city_id_zwfw;

	/**
	 * Position in city_list that getQuarters requests communities for; handlerquarters moves it
	 * forward when a city returns no community list.
	 */
	private int index = 0;
	private String status = "0";
	private CustomListView listview;
	private GroupBuyAdapter adapter;
	/**
	 * page is the next product page to request and maxpage is the server's totalpage. With
	 * totalpage 3, pages 1, 2 and 3 are fetched, page becomes 4, and the next load-more shows the
	 * end-of-list text instead.
	 */
	private int indexpage = 1;
	private int page = 1;
	private int maxpage = 1;
	private List<View> adj_data;
	private Bitmap bitmap;
	/**
	 * Next banner position the rotation runnable r shows; it wraps to 0 when it reaches
	 * adj_data.size().
	 */
	private int handlerzdgg_index = 0;
	private VerticalScrollView scrollview;
	private LinearLayout chaozg;

	private int w;
	private int h;

	private List<HashMap<String, String>> adj_list;

	private static final int SWITCH_PICTURE = 1;// 切换图片

	/**
	 * Creates a new fragment and stores intentName and both maps in its arguments Bundle, so the
	 * values travel with the fragment if it is recreated. HashMap is Serializable, which is why
	 * putSerializable accepts the maps.
	 */
	public static IManagerFragment getInstance(String intentName,
			HashMap<String, String> citymap,
			HashMap<String, String> quartersmap) {

		mIntance = new IManagerFragment();
		intents = intentName;
		Bundle b = new Bundle();
		b.putString("intents", intents);
		b.putSerializable("citymap", citymap);
		b.putSerializable("quartersmap", quartersmap);
		mIntance.setArguments(b);
		return mIntance;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);

		status = sp.getString("status", "0");
		islogin = sp.getBoolean("islogin", false);
		community_id = sp.getString("community_id", "");
		community_name = sp.getString("community_name", "");
		city_id = sp.getString("city_id", "");
		Log.d("zhou", "city_id==" + city_id);

		hotline = (ImageButton) getActivity().findViewById(R.id.home_hotline);
		forum = (ImageButton) getActivity().findViewById(R.id.forumimg);
		secondmarket = (ImageButton) getActivity().findViewById(
				R.id.secondmarketimg);
		know = (ImageButton) getActivity().findViewById(R.id.knowimg);
		hotline.setOnClickListener(IManagerListener);
		forum.setOnClickListener(IManagerListener);
		secondmarket.setOnClickListener(IManagerListener);
		know.setOnClickListener(IManagerListener);
		getActivity().findViewById(R.id.chooseaddress).setOnClickListener(
				IManagerListener);

		choosecommunity = (Button) getActivity().findViewById(
				R.id.choosecommunity);
		// quarters_id defaults to the saved community. When the fragment was opened with
		// "quehuan", the _qh keys replace both the id and the name.
		quarters_id = community_id;
		if (intents.equals("quehuan")) {
			quarters_id = sp.getString("community_id_qh", "");
			community_name = sp.getString("community_name_qh", "");
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			status = sp.getString("status", "0");
			islogin = sp.getBoolean("islogin", false);
			// quarters_id is taken from the plain community_id key here, so after a login any
			// "quehuan" override from onActivityCreated is replaced.
			quarters_id = sp.getString("community_id", "");
			community_name = sp.getString("community_name", "");
			city_id = sp.getString("city_id", "");

			((MainActivity) getActivity())
					.setchoosecommunitytext(community_name);

			Log.d("zhou", "requestCode==" + requestCode);
			switch (requestCode) {
				case 0:
					it = new Intent(getActivity(), Myxiaoqu.class);
					it.putExtra("quarters_id", quarters_id);
					it.putExtra("community_name", community_name);
					startActivity(it);
					break;
				case 1:
					// Easy-number also needs a saved community. With none saved, a dialog offers
					// the profile-completion screen instead.
					if (sp.getString("community_id", "").equals("")) {
						new AlertDialog.Builder(getActivity()).setTitle("提示")
								.setMessage("请完善个人信息")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										it = new Intent(getActivity(), PerfectInformation.class);
										startActivity(it);
									}
								}).setNegativeButton("取消", null).show();
					} else {
						it = new Intent(getActivity(), Activity_New_EasyNumber.class);
						it.putExtra("quarters_id", quarters_id);
						startActivity(it);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ihome, null);

		Bundle b = getArguments();
		// Reading intents from this instance's own arguments keeps it matching this fragment, even
		// after a later getInstance call has overwritten the static value.
		intents = b.getString("intents");

		if (intents.equals("choosecity")) {
			citymap = (HashMap<String, String>) b.getSerializable("citymap");
			quartersmap = (HashMap<String, String>) b
					.getSerializable("quartersmap");
		}

		chaozg = (LinearLayout) view.findViewById(R.id.chaozg);
		//吸顶
		fundf = (ImageView) view.findViewById(R.id.fundf);
		groupbuyf = (ImageView) view.findViewById(R.id.groupbuyimgf);
		easynumberf = (ImageView) view.findViewById(R.id.easynumberimgf);
		myxiaoquf = (ImageView) view.findViewById(R.id.myxiaoquf);
		fundf.setOnClickListener(IManagerListener);
		groupbuyf.setOnClickListener(IManagerListener);
		easynumberf.setOnClickListener(IManagerListener);
		myxiaoquf.setOnClickListener(IManagerListener);

		//悬浮
		pager_button = (ChildViewPager) view.findViewById(R.id.pager_button);
		viewpageradapter = new ViewpagerAdapter(getviews());
		pager_button.setAdapter(viewpageradapter);

		pager = (ChildViewPager) view.findViewById(R.id.pager_adj);
		group = (RadioGroup) view.findViewById(R.id.group_adj);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar_adj);

		int ScreenW = getResources().getDisplayMetrics().widthPixels;

		getadj();
		category();

		//商品列表
		listview = (CustomListView) view.findViewById(R.id.listview);

		// Only load-more is enabled; pull-to-refresh is turned off, so onRefresh is left empty.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		adapter = new GroupBuyAdapter(getActivity(), false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				Log.d("zhou", "onItemClick");
				// List positions arrive one ahead of adapter indexes here, so a click at position
				// 1 opens adapter item 0.
				adapter.OnCLKed(i - 1);
			}
		});

		listview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Keeps fetching while the next page is within totalpage; past it, the list stops
				// loading and shows the end text.
				if (page <= maxpage) {
					getHotCommodity();
				} else {
					listview.stopLoadMore();
					listview.stopRefresh();
					listview.SetFootText("下面已经没有了");

				}
			}
		});
		getHotCommodity();

		scrollview = (VerticalScrollView) view.findViewById(R.id.scrollview);
		// Starts the scroll view at the top.
		scrollview.scrollTo(0, 0);
		return view;
	}

	/**
	 * Builds the single page shown in the shortcut pager. Its four icons are stored in the fund,
	 * groupbuy, easynumber and myxiaoqu fields and share IManagerListener with their sticky
	 * copies.
	 */
	private List<View> getviews() {

		List<View> data = new ArrayList<View>();

		View view = View.inflate(getActivity(), R.layout.yuemian, null);
		fund = (ImageView) view.findViewById(R.id.fund);
		groupbuy = (ImageView) view.findViewById(R.id.groupbuyimg);
		easynumber = (ImageView) view.findViewById(R.id.easynumberimg);
		myxiaoqu = (ImageView) view.findViewById(R.id.myxiaoqu);
		fund.setOnClickListener(IManagerListener);
		groupbuy.setOnClickListener(IManagerListener);
		easynumber.setOnClickListener(IManagerListener);
		myxiaoqu.setOnClickListener(IManagerListener);
		data.add(view);

		return data;
	}

	/**
	 * Shared click handler for every shortcut, switched on view id. islogin is read fresh on each
	 * click, so a login finished in another screen is seen here. sp is only set in
	 * onActivityCreated, so a click before that point would fail. Clicks that arrive after the
	 * fragment is detached do nothing.
	 */
	public View.OnClickListener IManagerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			islogin = sp.getBoolean("islogin", false);
			if (getActivity() != null) {
				switch (v.getId()) {
					case R.id.fund:
					case R.id.fundf:
						sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
						city_id_zwfw = sp.getString("city_id_zwfw", "0");
						// "0", which is also the default, means no city has been chosen for this
						// service yet. In that case the address picker opens with iszwfw set;
						// otherwise the district chooser opens for the saved city.
						if (city_id_zwfw.equals("0")) {
							it = new Intent(getActivity(),
									Activity_ChooseAddress.class);
							it.putExtra("quarters_id", quarters_id);
							it.putExtra("city_id", city_id_zwfw);
							it.putExtra("iszwfw", true);
							startActivity(it);
						} else {
							it = new Intent(getActivity(),
									ChoiceDistrictActivity.class);
							it.putExtra("quarters_id",
									quarters_id);
							it.putExtra("city_id", city_id_zwfw);
							startActivity(it);
						}
						break;
					case R.id.groupbuyimg:
					case R.id.groupbuyimgf:
						// The group-buy screen opens only when Network.HttpTest returns true.
						if (Network.HttpTest(getActivity())) {
							it = new Intent(getActivity(), GroupPurchaseType.class);
							startActivity(it);
						}
						break;
					case R.id.easynumberimg:
					case R.id.easynumberimgf:
						// Requires login and a saved community. Without login, the login screen
						// opens with request code 1, and onActivityResult continues to easy-number
						// when that screen returns OK.
						if (islogin) {
							if (sp.getString("community_id", "").equals("")) {
								new AlertDialog.Builder(getActivity()).setTitle("提示")
										.setMessage("请完善个人信息")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												it = new Intent(getActivity(), PerfectInformation.class);
												startActivity(it);
											}
										}).setNegativeButton("取消", null).show();
							} else {
								it = new Intent(getActivity(), Activity_New_EasyNumber.class);
								it.putExtra("quarters_id",
										quarters_id);
								startActivity(it);
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
							it = new Intent(getActivity(), Activity_Personal_Login.class);
							it.putExtra("backtomain", false);
							startActivityForResult(it, 1);
						}

						break;
					case R.id.myxiaoqu:
					case R.id.myxiaoquf:
						// Requires login. Request code 0 lets onActivityResult open my-community
						// after a successful login.
						if (islogin) {
							
							if (Network.HttpTest(getActivity())) {
								it = new Intent(getActivity(), Myxiaoqu.class);
								it.putExtra("quarters_id", quarters_id);
								it.putExtra("community_name", community_name);
								startActivity(it);
							}
						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
							it = new Intent(getActivity(), Activity_Personal_Login.class);
							it.putExtra("backtomain", false);
							startActivityForResult(it, 0);
						}
						break;
					case R.id.forumimg:
						it = new Intent(getActivity(), TestSideShowAppActivity.class);
						startActivity(it);
						break;
					case R.id.secondmarketimg:
						it = new Intent(getActivity(), Activity_New_SecondaryMarket.class);
						startActivity(it);
						break;
					case R.id.knowimg:
						it = new Intent(getActivity(), Activity_New_Know.class);
						startActivity(it);
						break;
					case R.id.home_hotline:
						it = new Intent(getActivity(), Activity_Hotline.class);
						startActivity(it);
						break;
					case R.id.hotline:
						it = new Intent(getActivity(), Activity_Hotline.class);
						startActivity(it);
						break;
					case R.id.choosecommunity:
						it = new Intent(getActivity(), Activity_ChooseAddress.class);
						startActivity(it);
						break;
					case R.id.chooseaddress:
						it = new Intent(getActivity(), Activity_ChooseAddress.class);
						startActivity(it);
						break;
					case R.id.logistics:
						it = new Intent(getActivity(), Activity_Logistics.class);
						startActivity(it);
						break;
					case R.id.operator:
						it = new Intent(getActivity(), Activity_Operator.class);
						startActivity(it);
						break;
					case R.id.sqssp:
						it = new Intent(getActivity(), Shequssp.class);
						it.putExtra("quarters_id", quarters_id);
						startActivity(it);
						break;
					case R.id.shjx:
						it = new Intent(getActivity(), Shenghuojingxuan.class);
						it.putExtra("quarters_id", quarters_id);
						startActivity(it);
						break;

					default:
						break;

				}

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case SWITCH_PICTURE:
				default:
					break;
			}
		};

	};

	// 取得城市ID
	Handler handlerCity = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (city_list == null) {
				Toast.makeText(getActivity(), "获取城市失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				getQuarters();
			}
		};
	};

	// 取得小区ID
	Handler handlerquarters = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (quarters_list == null) {
				index++;
				getQuarters();
			} else {
				choosecommunity.setText(quarters_list.get(0).get(
						"community_name"));
				quarters_id = quarters_list.get(0).get("id");
			}
		};
	};

	/**
	 * Starts the chain city list, then handlerCity, then getQuarters, then handlerquarters, all on
	 * worker threads with main-thread handlers.
	 */
	private void getCityQuarters() {
		if (Network.HttpTest(getActivity())) {
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/site/index.php/index/Userapi/getCity";
					city_list = AnalyticalJSON.getCity(HttpInvoker
							.HttpGetMethod(url));
					Message message = handlerCity.obtainMessage();
					handlerCity.sendMessage(message);

				}
			}).start();
		}

	}

	private void getQuarters() {
		if (Network.HttpTest(getActivity())) {
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/site/index.php/index/Userapi/getCommunity?city_id="
							+ city_list.get(index).get("id");
					// city_id records the city whose communities are being requested.
					city_id = city_list.get(index).get("id");
					quarters_list = AnalyticalJSON.getQuarters(HttpInvoker
							.HttpGetMethod(url));
					Message message = handlerquarters.obtainMessage();
					handlerquarters.sendMessage(message);

				}
			}).start();
		}

	}

	// 异步商品填充适配器
	Handler handlerHot = new Handler() {
		// Messages with what 2 each carry one product map, which is appended to the adapter. A
		// message with what 1 ends loading, stores totalpage as maxpage, and resizes the list to
		// its children. Messages are handled in the order they are sent, so a page's items are all
		// added before its closing message arrives.
		public void handleMessage(android.os.Message msg) {
			HashMap<String, String> item_h = null;
			switch (msg.what) {
				case 1:
					maxpage = msg.arg1;
					listview.stopLoadMore();
					listview.stopRefresh();
					ListViewHeight.setListViewHeightBasedOnChildren(listview, 5);
					break;
				case 2:
					item_h = (HashMap<String, String>) msg.obj;

					adapter.Additem(item_h);
					break;
			}

		};
	};

	/**
	 * Fetches the current page on a worker thread. For each product it copies every field into a
	 * string map and passes that product's image URLs to adapter.additemstring from the worker
	 * thread, before posting the item itself.
	 */
	private void getHotCommodity() {
		if (Network.HttpTest(getActivity())) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String result = HttpInvoker
							.HttpGetMethod("http://203.0.113.10/site/index.php/Index/Api/goodRec?p="
									+ page);
					// A failed request ends the loading state and keeps the page, so it can be asked again.
					if (result == null) {
						handlerHot.sendMessage(handlerHot.obtainMessage(1, maxpage, 0));
						return;
					}
					try {
						JSONObject panduan = new JSONObject(result);
						if (panduan.has("result")) {
							JSONArray jsArray = panduan.getJSONArray("result");
							if (jsArray.length() > 0) {
								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject jsonObject = jsArray
											.getJSONObject(i);
									HashMap<String, String> item = new HashMap<String, String>();
									Iterator<String> keysIterator = jsonObject
											.keys();
									while (keysIterator.hasNext()) {
										String str = keysIterator
												.next();
										// getString turns every value into text, including nested
										// arrays, so the images array is also stored in the map as
										// its JSON text.
										item.put(str,
												jsonObject.getString(str));
									}

									// Each product must have an images array. If one lacks it,
									// getJSONArray throws, the products already posted stay in the
									// list, the rest of the page is skipped, and the catch ends
									// loading.
									JSONArray jsarray = jsonObject
											.getJSONArray("images");
									List<String> data = new ArrayList<String>();

									for (int j = 0; j < jsarray.length(); j++) {
										JSONObject imag = jsarray
												.getJSONObject(j);
										data.add(imag.getString("url"));
									}
									adapter.additemstring(data);

									Message message = new Message();
									message.what = 2;
									message.obj = item;
									handlerHot.sendMessage(message);
								}
							}

						}
						// This is sent even when "result" is missing or empty. If "totalpage" is
						// absent, the JSONException handler sends it with maxpage unchanged.
						Message message = new Message();
						message.what = 1;
						message.arg1 = panduan.getInt("totalpage");
						handlerHot.sendMessage(message);
					} catch (JSONException e) {
						Log.d("zhou", "e==" + e.getMessage());
						e.printStackTrace();
						handlerHot.sendMessage(handlerHot.obtainMessage(1, maxpage, 0));
					}
					// page advances after a parse failure as well as after success. Only a null
					// response returns early and leaves page where it was.
					page = page + 1;
				}

			}).start();
		}
	}

	/**
	 * Fetches the banner list for position 1 on a worker thread, then asks handleradj to build the
	 * banner pages.
	 */
	private void getadj() {
		if (Network.HttpTest(getActivity())) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/site/index.php/Index/Api/getadj/position/1";
					adj_list = AnalyticalJSON.getadj(HttpInvoker
							.HttpGetMethod(url));
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj1(adj_list);
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else if (getActivity() != null) {
				setadjadapter();
			}
		};
	};


	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {

				Bitmap bit = (Bitmap) msg.obj;

				AdjPopupWindow menuWindow = new AdjPopupWindow(getActivity(),
						bit);
				// 显示窗口
				menuWindow.showAtLocation((View)getActivity().findViewById(
								R.id.LinearLayout1), Gravity.CENTER, 0,
						0); // 设置layout在PopupWindow中显示的位置

			}
		}
	};

	private void setadjadapter() {
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			// A final copy of i lets each click listener remember its own banner.
			final int index = i;
			View view_item = LayoutInflater.from(getActivity()).inflate(
					R.layout.pager_item, null);
			final ImageView adj_image = (ImageView) view_item
					.findViewById(R.id.image);
			new LoadImage.DownImageadj(adj_image, getActivity(), pager, i == 0)
					.execute("http://203.0.113.10/site/Uploads/" + adj_list.get(i).get("image"));

			adj_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Log.d("zhou", "type=="
							+ adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri.parse("http://"
								+ adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW,
								content_url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(content_url);
						startActivity(intent);
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(
								getActivity(),
								Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index)
								.get("good_id"));
						startActivity(it);

					} else if (adj_list.get(index).get("type").equals("2")) {

					}
				}
		});
			adj_data.add(view_item);

			RadioButton rb = new RadioButton(getActivity());
			// Using the page index as the radio button id is what lets group.check(position) and
			// checkedId map directly to pages.
			rb.setId(i);
			group.addView(rb);
	}

		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// Posting r runs the first rotation at once; r then reposts itself every 5000 ms.
		handler.post(r);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		// Keeps the indicator on the shown page. Checking the button fires checkedListener, which
		// selects the same page again, so the pager does not change.
		public void onPageSelected(int position) {
			// 当新页面被选中，改变单选按钮的位置
			group.check(position);
		}

		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	};
	/**
	 * 内部类，加一个按钮选中事件监听，点击后选中对应的View
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		// checkedId is the radio button id, which setadjadapter set to the page index.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};

	// 每5秒轮播下一张广告
	Runnable r = new Runnable() {
		@Override
		public void run() {
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);

			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			handler.postDelayed(r, 5000);

		}

	};

	/**
	 * 超值购，品类
	 */
	Handler handlercategory = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject jsObject;
			// A category that arrives after the fragment is detached is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					// Widths and heights come from the screen width; on a 1080-pixel screen, each
					// image is 540 by 360.
					int ScreenW1 = getResources().getDisplayMetrics().widthPixels;
					jsObject = (JSONObject) msg.obj;
					View childview1 = View.inflate(getActivity(), R.layout.chaozg_type, null);
					chaozg.addView(childview1);
					TextView textview = (TextView) childview1.findViewById(R.id.textview);
					LinearLayout type = (LinearLayout) childview1.findViewById(R.id.type);
					try {
						textview.setText(jsObject.getString("cat_name"));

						if (jsObject.has("list")) {
							JSONArray jsArray = jsObject.getJSONArray("list");
							ImageView imageview1;
							ImageView imageview2;
							// This first inflated row is replaced at j == 0 before it is used; it
							// only gives childview a starting value.
							View childview = View.inflate(getActivity(), R.layout.chaozg_image, null);
							LinearLayout.LayoutParams params;
							// 每行两张图，偶数项新建一行
							for (int j = 0; j < jsArray.length(); j++) {
								final JSONObject jsonobjtc = jsArray.getJSONObject(j);
								// With five items, j 0 starts row one on the left and j 1 fills
								// its right side. j 2 and 3 form row two, and j 4 starts a third
								// row whose right image is sized but left empty. On odd j,
								// imageview1 points at the current row's right image.
								if (j % 2 == 0) {

									childview = View.inflate(getActivity(), R.layout.chaozg_image, null);
									imageview1 = (ImageView) childview.findViewById(R.id.imageview1);
									imageview2 = (ImageView) childview.findViewById(R.id.imageview2);
									params = (LinearLayout.LayoutParams) imageview2
											.getLayoutParams();
									params.width = ScreenW1 / 2;
									params.height = ScreenW1 / 3;
									imageview2.setLayoutParams(params);

									type.addView(childview);
								} else {
									imageview1 = (ImageView) childview.findViewById(R.id.imageview2);

								}
								params = (LinearLayout.LayoutParams) imageview1
										.getLayoutParams();
								params.width = ScreenW1 / 2;
								params.height = ScreenW1 / 3;
								imageview1.setLayoutParams(params);
								// Downloads are skipped for an empty image and for the text
								// "null", which org.json's getString returns for a JSON null.
								if (!jsonobjtc.getString("image").equals("null") && !jsonobjtc.getString("image").equals("")) {

									new LoadImage.DownImagelist(imageview1, ScreenW1 / 2
											, ScreenW1 / 3, getActivity())
											.execute("http://203.0.113.10/site/Uploads/" + jsonobjtc.getString("image"));
								}
								// Opens the group-buy list for this item's id and cat_name. If
								// either field is missing, the JSONException is caught and nothing
								// opens.
								imageview1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent it;
										try {
											it = new Intent(getActivity(),
													Activity_New_GroupBuy.class);
											it.putExtra("id",
													jsonobjtc.getString("id"));
											it.putExtra("cat_name",
													jsonobjtc.getString("cat_name"));
											startActivity(it);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;
			}

		}

	};

	/**
	 * Fetches the category list on a worker thread and posts one message per category, in order,
	 * so blocks appear in server order, then a closing what == 2. A null response or one without a
	 * non-empty result array posts nothing.
	 */
	private void category() {
		//超值购首页
		if (Network.HttpTest(getActivity())) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String result = HttpInvoker
							.HttpGetMethod("http://203.0.113.10/site/index.php/Index/Api/category");
					Message msg;
					JSONObject panduan;
					try {
						if (result == null) {
							return;
						}
						panduan = new JSONObject(result);

						if (panduan.has("result")) {
							JSONArray jsArray = panduan.getJSONArray("result");
							if (jsArray.length() > 0) {

								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject jsonObject = jsArray
											.getJSONObject(i);
									msg = handlercategory.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject;
									handlercategory.sendMessage(msg);
								}
								msg = handlercategory.obtainMessage();
								msg.what = 2;
								handlercategory.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}).start();
		}
	}

	@Override
	public void onDestroy() {
		if (r != null) {
			handler.removeCallbacks(r);
		}

		super.onDestroy();
	}
}
