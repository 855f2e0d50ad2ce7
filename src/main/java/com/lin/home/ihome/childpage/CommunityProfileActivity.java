/*
 * Shows a community's description page: HTML fetched for quarters_id is rendered in a WebView,
 * under a rotating banner of ad images. onCreate starts two independent worker threads. One stores
 * the description in content and signals handlerprofile; the other parses the ad list into
 * adj_list and signals handleradj. On the main thread, setadjadapter builds one page and one
 * indicator button per ad. The pager and the radio group mirror each other through two listeners.
 * The runnable r advances the banner every 5 seconds until onDestroy removes it. handlerdialog
 * shows any Bitmap it receives in a centred popup.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lin.adapter.AdjAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.LoadImage;
import com.lin.util.Webimages;
import com.lin.view.AdjPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区简介
 * 
 */
public class CommunityProfileActivity extends Activity {
	private WebView use_explain_nr;// 详情
	private ProgressBar progressbar;
	private TextView textview;
	private RelativeLayout relative1;
	/**
	 * Written by the profile worker thread and read by handlerprofile after the message arrives.
	 */
	private String content = "";

	private String quarters_id;

	private ViewPager pager;
	private RadioGroup group;
	private AdjAdapter pagerAdapter;
	private List<View> adj_data;
	/**
	 * Stays null until the ad worker finishes. handleradj treats null as "no banner".
	 */
	private List<HashMap<String, String>> adj_list;
	private ProgressDialog progressDialog;

	private ImageView imageView;
	private Dialog dialog;
	private View dialogView;
	private ImageButton close;
	private Bitmap bitmap;
	private int w;
	private int h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_profile);
		// Appended to the request URL as-is; a missing extra becomes the text "null".
		quarters_id = getIntent().getStringExtra("quarters_id");
		init();
		getcommunity_profile();
		// 返回
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommunityProfileActivity.this.finish();
			}
		});
	}

	private void init() {
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("社区简介");
		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		use_explain_nr = (WebView) findViewById(R.id.use_explain_nr);
		// 切换图片 begin
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		// The banner and its spinner are shown up front. getadj or handleradj hides both if no
		// list arrives.
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();
		// 切换图片 end
	}

	@SuppressLint("HandlerLeak")
	Handler handlerprofile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what is 1 only after content was parsed. On a JSON error (what 2) the WebView stays
			// as it was, but relative1 is hidden either way.
			if (msg.what == 1) {
				WebSettings websetting = use_explain_nr.getSettings();
				websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				// The content is first passed through Webimages.webstring, then loaded as UTF-8
				// HTML with no base URL.
				use_explain_nr.loadDataWithBaseURL(null, Webimages.webstring(content), "text/html", "UTF-8", null);
				use_explain_nr.setVisibility(View.VISIBLE);
			}
			relative1.setVisibility(View.GONE);
		};
	};

	private void getcommunity_profile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://203.0.113.10/yuejia/index.php/index/Index/index?community_id=" + quarters_id;
				String jsonStr = HttpInvoker.HttpGetMethod(url);
				try {
					JSONObject object;
					object = new JSONObject(jsonStr);
					JSONObject json_data = object.getJSONObject("result");
					// Set before the message is sent, so the handler reads the new value rather
					// than the initial "".
					content = json_data.getString("content");
					Message message = handlerprofile.obtainMessage();
					message.what = 1;
					handlerprofile.sendMessage(message);
				} catch (JSONException e) {
					Message message = handlerprofile.obtainMessage();
					message.what = 2;
					handlerprofile.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getadj() {
		// When offline, the banner is hidden at once and no request is made.
		if (Network.HttpTest(CommunityProfileActivity.this)) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/yuejia/index.php/Index/Api/getadj/position/2";
					String result = HttpInvoker.HttpGetMethod(url);
					// 解析json
					adj_list = AnalyticalJSON.getadj(result);
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj2(adj_list);
					Message message = handleradj.obtainMessage();
					// The message carries no data; handleradj reads the adj_list field directly.
					handleradj.sendMessage(message);
				}
			}).start();
		} else {
			pager.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null list hides the banner. A non-null list, even an empty one, goes on to build
			// pages.
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any pending progress dialog is closed before the popup appears, anchored at the
			// centre of R.id.layout.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(CommunityProfileActivity.this, bit);
				menuWindow.showAtLocation((View)findViewById(R.id.layout), Gravity.CENTER, 0, 0);
			}
		}
	};

	private void setadjadapter() {
		adj_data = new ArrayList<View>();
		// Each entry yields one page and one radio button whose id is the index i. Both listeners
		// rely on button id equalling page index.
		for (int i = 0; i < adj_list.size(); i++) {
			final int index = i;
			View view = LayoutInflater.from(this).inflate(R.layout.pager_item, null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			// Loads each image asynchronously from the uploads path plus the entry's "image"
			// value. The final flag is true only for the first page.
			new LoadImage.DownImageadj2(adj_image, CommunityProfileActivity.this, pager, i == 0)
					.execute("http://203.0.113.10/yuejia/Uploads/" + adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("zhou", "type==" + adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri.parse("http://" + adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						startActivity(intent);
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(CommunityProfileActivity.this, Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
					} else if (adj_list.get(index).get("type").equals("2")) {
					}
				}
			});
			adj_data.add(view);
			// 创建底部指示符
			RadioButton radioButton = new RadioButton(this);
			radioButton.setId(i);
			group.addView(radioButton);
		}

		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		// Selecting a page checks the matching button, and checking a button moves the pager.
		// Manual swipes and taps therefore stay in step.
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// The list can arrive after the user has left, so scrolling starts only while the activity
		// is still active.
		if (!isFinishing()) {
			// r is queued on handlerprofile, the same handler onDestroy clears, and it re-posts
			// itself there.
			handlerprofile.post(r);// 开始滚动
		}
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			group.check(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		// 当单选按钮的点击状态改变时候的
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};
	/**
	 * Index of the page r shows on its next run.
	 */
	private int handlerzdgg_index = 0;
	private Handler handlerzdgg;
	Runnable r = new Runnable() {
		@Override
		public void run() {
			// With 3 pages, the runs show 0, 1, 2, then the index wraps to 0. The first page
			// appears immediately and each later step comes 5000 ms after the previous one.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			// Re-scheduling makes this an endless loop that stops only when removed from the
			// queue.
			handlerprofile.postDelayed(r, 5000);
		}
	};

	@Override
	protected void onDestroy() {
		if (r != null) {
			// Removing the pending run stops the loop from touching this activity's views after it
			// is destroyed.
			handlerprofile.removeCallbacks(r);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
