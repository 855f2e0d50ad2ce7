/*
 * Shows a community's unpaid property fees in a list, with a rotating banner of ads above it.
 * onCreate takes the community id from the intent and the uid from preferences, then starts two
 * worker threads. The fee thread posts the raw response to handlerfee, which parses it and fills
 * the list. The banner thread parses entries into adj_list and signals handleradj, which builds
 * the pages and indicator buttons and starts slideRunnable. The pager and RadioGroup listeners
 * keep the pager and the indicator dots in step, and onDestroy removes the pending slide task.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.CondoFeeViewAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.ListViewHeight;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物业缴费--活动类
 */
@SuppressLint("ParserError")
public class Activity_CondoFee extends Activity {

	/**
	 * Preferences file "userInfo"; the uid read from it is sent with the fee request.
	 */
	private SharedPreferences sp;
	private String uid;

	private ListView listView;// 物业费列表
	private CondoFeeViewAdapter adapter;// 物业费适配器
	private List<HashMap<String, String>> data;// 物业费数据
	/**
	 * Read from the "quarters_id" intent extra and sent as community_id; getStringExtra gives null
	 * when the extra is absent.
	 */
	private String quarters_id;// 小区id
	/**
	 * Set in onCreate to the most recently created instance, which keeps a static reference to it.
	 */
	public static Activity activity;
	private TextView textview; // 顶部文本
	private RelativeLayout progressbar1;// 自定义加载动画
	private LinearLayout content;

	private List<HashMap<String, String>> adj_list;// 广告数据
	private AdjAdapter pagerAdapter;// 横幅图片的adapter
	private List<View> adj_data;// 横幅图片的数据

	private ProgressBar progressbar;// 加载进度条
	private ViewPager pager;
	private RadioGroup group;
	private ProgressDialog progressDialog;
	private int screenWidth;
	private int screenHeight;
	private Bitmap bitmap;
	private Dialog dialog;
	private View dialogView;
	private ImageView imageView;
	private ImageButton close;
	private Handler handlerzdgg;
	/**
	 * Index of the next banner page for slideRunnable; it wraps back to 0 when it reaches
	 * adj_data.size().
	 */
	private int handlerzdgg_index = 0;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				}
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handlerfee = new Handler() {
		public void handleMessage(Message msg) {
			// The loading overlay is hidden and the content is shown for every outcome, including
			// the status-code toasts.
			progressbar1.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			// msg.obj is the raw response string. Two status codes are checked before it is
			// treated as fee JSON, and either code leaves the list without an adapter.
			if (msg.obj.equals("1111")) {
				Toast.makeText(Activity_CondoFee.this, "未找到相应数据",
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("1115")) {
				Toast.makeText(Activity_CondoFee.this, "没有未缴的物业费",
						Toast.LENGTH_SHORT).show();
			} else {
				
				// A null parse result skips the adapter setup, so the list stays empty.
				data = AnalyticalJSON.getfee((String) msg.obj);

				if (data != null) {
					adapter = new CondoFeeViewAdapter(Activity_CondoFee.this,
							data);
					listView.setAdapter(adapter);
					ListViewHeight.setListViewHeightBasedOnChildren(listView,
							1);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

						}
					});

				}
			}
		};
	};
	// 注解避免在handler里创建内部类
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(Message msg) {
			// adj_list is null when the banner request or its parsing produced nothing; the banner
			// and its spinner are then hidden.
			if (adj_list == null) { // adj_list数据为空时
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else { // adj_list数据不为空时
				setadjadapter();
			}
		};
	};
	/**
	 * 注解1 功能:点击横幅图片时显示放大的图片
	 */

	Handler handlerdialog = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// Expects a Bitmap in msg.obj and shows it in a popup centred over the R.id.layout
			// view.
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(
						Activity_CondoFee.this, bit);
				menuWindow.showAtLocation(
						(View)Activity_CondoFee.this.findViewById(R.id.layout),
						Gravity.CENTER, 0, 0);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_condofee);
		activity = this;
		quarters_id = this.getIntent().getStringExtra("quarters_id");
		// 读取用户数据
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = sp.getString("uid", "");

		progressbar1 = (RelativeLayout) findViewById(R.id.progressbar);
		content = (LinearLayout) findViewById(R.id.content);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("物业缴费 ");// 顶部文本

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		
		// The pager and spinner stay visible until handleradj either hides them or fills the
		// pager.
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listview_condofee);

		// 获取物业费数据
		getfee();
		// 获取广告数据
		getadj();
	}

	// 获取物业费数据
	private void getfee() {
		// When the connectivity check fails, no request is made and handlerfee never runs, so the
		// loading overlay stays visible.
		if (Network.HttpTest(this)) {
			Thread zW_Fee = new Thread(new Runnable() {
				@Override
				public void run() {

					// The fee query carries uid and community_id as query parameters.
					String url_fee = "http://203.0.113.1/yuejia"
							+ "/index.php/index/WuyeApi/getfee?uid=" + uid
							+ "&community_id=" + quarters_id;

					String jsonString = HttpInvoker.HttpGetMethod(url_fee);

					// The result goes through handlerfee so the views are updated on the UI
					// thread, the only thread allowed to touch them.
					Message msg = handlerfee.obtainMessage();
					msg.obj = jsonString;
					handlerfee.sendMessage(msg);
				}
			});
			zW_Fee.start();
		}
	}

	// 从网上获取广告信息
	private void getadj() {
		if (Network.HttpTest(this)) {
			Thread adj = new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {

					String url_adj = "http://203.0.113.1/yuejia"
							+ "/index.php/Index/Api/getadj/position/"
							+ "3";
					String json = HttpInvoker.HttpGetMethod(url_adj);
					// adj_list is assigned on the worker thread before the message is sent, so
					// handleradj reads the new value.
					adj_list = AnalyticalJSON.getadj(json);
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj3(adj_list);
					Message msg = handleradj.obtainMessage();
					handleradj.sendMessage(msg);
				}
			});
			adj.start();
		}
	}

	/**
	 * 注解1 功能:广告适配器
	 */
	private void setadjadapter() {
		// Builds one page and one RadioButton per banner entry, both at the same index.
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			final int index = i;
			LayoutInflater mInflater = LayoutInflater.from(this);
			View view = mInflater.inflate(R.layout.pager_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.image);
			
			// The page image URL is the upload path followed by the entry's "image" value; only
			// the first page gets true for the last argument.
			new LoadImage.DownImageadj2(img, this, pager, i == 0).execute("http://203.0.113.1/yuejia/Uploads/" + adj_list.get(i).get("image"));

			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("zhou", "type=="+adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri uri = Uri.parse("http://"
								+ adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(uri);
						startActivity(intent);
						
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(Activity_CondoFee.this, Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
					} else if (adj_list.get(index).get("type").equals("2")) {

					}
				}

			});
			adj_data.add(view);
			RadioButton button = new RadioButton(this);
			// Each button id equals its page index, so checkedListener can pass checkedId straight
			// to setCurrentItem.
			button.setId(i);
			group.addView(button);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// Starts auto-sliding right away; the first run selects page 0.
		handler.post(slideRunnable);
	}

	/**
	 * 注解1 功能:上面滑动的横幅广告的图片改变并选中时的事件
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Keeps the indicator dot in step when the user swipes the pager.
			group.check(position);
		}
	};
	/**
	 * 注解1 功能:下面的点点图片改变及点击时ViewPager显示的图片
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Because checking a button moves the pager, group.check in slideRunnable also drives
			// the pager.
			pager.setCurrentItem(checkedId);
		}
	};
	/**
	 * 注解1 功能:自动滚到 bannerViewPager
	 */
	Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			// the RadioGroup listener will progress ViewPager's item.
			group.check(handlerzdgg_index);
			// Example: with 3 banner entries the index runs 0, 1, 2 and then resets to 0, one step
			// every 5000 ms.
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
				if (handlerzdgg_index == adj_data.size()) {
					handlerzdgg_index=0;
				}
			// The runnable reposts itself, so the loop runs until onDestroy removes it.
			handler.postDelayed(slideRunnable, 5 * 1000);
		}
	};
	/**
	 * 注解1 功能:删除 handler里的自动滚动任务
	 */
	@Override
	protected void onDestroy() {
		if (slideRunnable != null) {
			// Removes any pending slide so the runnable does not touch the views after the
			// activity is destroyed.
			handler.removeCallbacks(slideRunnable);
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
