/*
 * Shows a community's repair requests as a paged list, plus a rotating banner of ad images.
 * onCreate reads the community id and stored user id, wires the buttons and starts two background
 * fetches. getrepair posts its raw reply to handlerrepair, which parses it on the main thread.
 * getadj fills adj_list and signals handleradj, which builds the banner pages through
 * setadjadapter. The field index is the page number: it goes into the request URL and decides
 * whether a reply replaces or extends the list, while autoScrollTask reposts itself on handler
 * every 5000 ms until onDestroy removes it.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.GuaranteeViewAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.ListViewHeight;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ParserError")
public class Activity_Guarantee extends Activity {
	private CustomListView listView;
	private List<HashMap<String, String>> data;
	private GuaranteeViewAdapter adapter;
	private String quarters_id;
	private TextView textview;
	private SharedPreferences sp;
	private String uid;
	/**
	 * Page 1 is treated as a fresh list and higher pages as appends; onLoadMore raises this by one
	 * before each further fetch.
	 */
	private int index = 1;		//listiew 加载数据的 index

	static Activity activity;

	//弹出窗口 下载图片
	private Dialog dialog;
	private View dialogView;
	private ImageView imageView;
	private ProgressBar progressbar;
	private int height;
	private int width;
	private Bitmap bitmap;
	private ImageButton close;			//关闭图片


	//top广告
	private List<HashMap<String, String>> adj_list;
	private AdjAdapter pagerAdapter;
	private RadioGroup group;
	private ViewPager pager;
	private List<View> adj_data;
	/**
	 * Taken from every parsed list reply and forwarded to the add screen; it stays null until the
	 * first reply is parsed.
	 */
	private String tel;
	private ProgressDialog dialogloding;
	private RelativeLayout progressbar1;
	private LinearLayout content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guarantee);
		activity = this;
		// Sent as community_id in the list request and passed on to the add screen.
		quarters_id = getIntent().getStringExtra("quarters_id");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty value when no user is stored; it is still placed in the request
		// URL.
		uid = sp.getString("uid", "");

		progressbar1 = (RelativeLayout) findViewById(R.id.progressbar);
		content = (LinearLayout) findViewById(R.id.content);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("报修服务");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});

		findViewById(R.id.addbutton_guarantee).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent it = new Intent(Activity_Guarantee.this, Activity_Guarantee_Add.class);
						it.putExtra("quarters_id", quarters_id);
						it.putExtra("tel", tel);
						startActivity(it);
					}
				});

		listView = (CustomListView) findViewById(R.id.listview_guarantee);
		// The list request starts before the banner views are looked up, which is fine because
		// handlerrepair only touches the list and loading views assigned above.
		getrepair();

		//top 广告栏
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();
	}



	//获取列表
	private void getrepair() {
		// When the network check fails no thread starts, so handlerrepair is never called and the
		// loading overlay stays in place.
		if (Network.HttpTest(Activity_Guarantee.this)) {
			new Thread(new Runnable() {
				public void run() {
					String url = "http://203.0.113.10/app/index.php/index/WuyeApi/getrepair?uid="
							+ uid + "&community_id=" + quarters_id + "&p="
							+ index;
					String result = HttpInvoker.HttpGetMethod(url);
					// The HTTP call runs on a worker thread, and the reply is handed to the
					// handler created with the activity so views change on the main thread.
					Message message = handlerrepair.obtainMessage();
					message.obj = result;
					handlerrepair.sendMessage(message);
				}
			}).start();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handlerrepair = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading overlay is swapped for the content on every reply, error replies
			// included.
			progressbar1.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			// A null reply means the request produced nothing; each sentinel code shows its toast
			// and stops any pending refresh or load-more indicator.
			if (msg.obj == null || msg.obj.equals("1111")) {
				Toast.makeText(Activity_Guarantee.this, "未找到数据", Toast.LENGTH_SHORT).show();
				listView.stopLoadMore();
				listView.stopRefresh();
			}else if (msg.obj.equals("1115")) {
				Toast.makeText(Activity_Guarantee.this, "没有申请项目", Toast.LENGTH_SHORT).show();
				listView.stopLoadMore();
				listView.stopRefresh();
			}else {
				tel = AnalyticalJSON.getrepairtel((String) msg.obj);
				List<HashMap<String, String>> data1 = AnalyticalJSON.getrepair((String) msg.obj);

				// Page 1 replaces the list. Later pages append to it, refresh the adapter built
				// for page 1 and remeasure the list height with the same value of 10.
				if (index == 1) {
					data = data1;
				} else {
					if (data1 != null) {
						for (int i = 0; i < data1.size(); i++) {
							data.add(data1.get(i));
						}
					}
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
					ListViewHeight.setListViewHeightBasedOnChildren(
							listView, 10);
				}

				// The adapter and listeners are set up only once, for a non-null first page;
				// load-more is enabled and pull-to-refresh is disabled.
				if (index == 1 && data != null) {
					adapter = new GuaranteeViewAdapter(Activity_Guarantee.this, data);
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(false);
					listView.setDividerHeight(10);
					listView.setAdapter(adapter);
					ListViewHeight.setListViewHeightBasedOnChildren(listView,
							10);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						}

					});
					listView.setXListViewListener(new IXListViewListener() {
						@SuppressLint("SimpleDateFormat")
						@Override
						public void onRefresh() {
							// A refresh only stamps the time and stops the indicators; it does not
							// fetch again.
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
							listView.setRefreshTime(dateFormat.format(new Date()));
							Log.d("dev", "onRefresh");
							listView.stopLoadMore();
							listView.stopRefresh();
						}

						@Override
						public void onLoadMore() {
							Log.d("dev", "onLoadMore");
							Log.d("dev", "page==" + data.get(0).get("page"));
							// A next page is requested only when every page so far was full (10
							// rows each) and the page count in the first row's "page" value is
							// above index. For example, with index 2, 20 rows and page "3", index
							// becomes 3 and page 3 is fetched; with 17 rows the footer shows the
							// end text instead.
							if (data.size() == index * 10
									&& index < Integer.parseInt(data.get(0).get("page"))) {
								index++;
								getrepair();
							} else {
								listView.SetFootText("下面已经没有了");
								listView.stopLoadMore();
								listView.stopRefresh();
							}

						}

					});
				}
			}
		}
	};

	//获取top广告数据
	private void getadj() {
		if (Network.HttpTest(Activity_Guarantee.this)) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					String url_adj = "http://203.0.113.10/app/index.php/Index/Api/getadj/position/4";
					// Written on the worker thread and read by handleradj after the message
					// arrives; a null result hides the banner and its progress bar.
					adj_list = AnalyticalJSON.getadj(HttpInvoker.HttpGetMethod(url_adj));
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj4(adj_list);
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(adj_list==null){
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}else {
				setadjadapter();
			}
		}
	};

	// 关闭加载框并弹出广告图片
	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the loading dialog if one exists, then shows the Bitmap carried in msg.obj
			// in a popup centred on the root layout.
			if (dialogloding != null) {
				dialogloding.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(Activity_Guarantee.this, bit);
				menuWindow.showAtLocation((View)findViewById(R.id.layout), Gravity.CENTER, 0, 0);
			}
		}
	};

	private void setadjadapter() {  //加载布局文件
		adj_data = new ArrayList<View>();
		// Each entry inflates a page, starts its image download (the flag marks the first page),
		// gets a click handler and adds a radio button.
		for (int i = 0; i < adj_list.size(); i++) {
			// The click listener captures this copy of the loop position; it shadows the field
			// index, so it refers to the banner entry and not the list page.
			final int index = i;
			LayoutInflater in = LayoutInflater.from(Activity_Guarantee.this);
			View view = in.inflate(R.layout.pager_item, null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			new LoadImage.DownImageadj2(adj_image, Activity_Guarantee.this, pager,i==0)
					.execute("http://203.0.113.10/app/Uploads/" + adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("dev", "type==" + adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri.parse("http://" + adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						startActivity(intent);
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(Activity_Guarantee.this, Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
					} else if (adj_list.get(index).get("type").equals("2")) {

					}
				}
			});

			adj_data.add(view);
			RadioButton button = new RadioButton(Activity_Guarantee.this);
			// The button id equals the page position, so checkedListener and pageListener can use
			// ids and page indices interchangeably.
			button.setId(i);
			group.addView(button);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// Auto-scrolling starts only while the activity is not finishing, and it runs on handler.
		if (!isFinishing())
			handler.post(autoScrollTask);
	}
	private int handlerzdgg_index = 0;
	private Handler handlerzdgg;
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			// Swiping checks the matching button, and checking a button moves the pager, so the
			// two stay in step.
			group.check(position);


		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	// 循环播放广告
	Runnable autoScrollTask = new Runnable() {
		public void run() {
			// Shows the current page, then advances with wrap-around; with 3 pages it shows 0, 1,
			// 2, 0 and so on, 5000 ms apart.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			handler.postDelayed(autoScrollTask, 5000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending auto-scroll posts so the task stops touching views after destroy.
		if (autoScrollTask != null) {
			handler.removeCallbacks(autoScrollTask);
		}
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is reported in pairs, started here and paused in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
