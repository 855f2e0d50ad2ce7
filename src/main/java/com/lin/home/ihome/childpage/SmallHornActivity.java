/*
 * Community loudspeaker screen. Three text entries open detail screens and pass on the intent's
 * quarters_id. A banner ViewPager is filled from an ad list fetched on a background thread by
 * getadj; handleradj then builds pages and matching RadioButtons on the main thread. The pager and
 * the RadioGroup stay in step in both directions, and autoScroller advances the page every 5
 * seconds until onDestroy removes it. update_user_laba also fires a usage-count request.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.adapter.AdjAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社区小喇叭界面
 * */
public class SmallHornActivity extends Activity {
	/**
	 * uid defaults to "0" here, unlike the other screens; quarters_id comes from the launching
	 * intent and is forwarded to every child screen.
	 */
	private SharedPreferences sp;
	private String uid, quarters_id;
	private ProgressDialog progressDialog;
	private TextView community_dynamics, community_xx, community_profile,
			textview;
	/**
	 * One listener serves all three entries and picks its target by view id. Dynamics and info
	 * both open Activity_Loadspeaker and differ only in the "titles" extra. Any other id leaves
	 * the initial Intent unused and starts nothing.
	 */
	View.OnClickListener Onclick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent it = new Intent();
			switch (v.getId()) {

			case R.id.community_profile:
				it = new Intent(SmallHornActivity.this,
						CommunityProfileActivity.class); // 社区简介
				it.putExtra("quarters_id", quarters_id);
				startActivity(it);
				break;
			case R.id.community_dynamics:
				it = new Intent(SmallHornActivity.this, Activity_Loadspeaker.class); // 社区动态
				it.putExtra("titles", "社区动态");
				it.putExtra("quarters_id", quarters_id);
				it.putExtra("city_id", "");
				startActivity(it);
				break;
			case R.id.community_xx:
				it = new Intent(SmallHornActivity.this, Activity_Loadspeaker.class); // 社区信息
				it.putExtra("titles", "信息发布");
				it.putExtra("city_id", "");
				it.putExtra("quarters_id", quarters_id);
				startActivity(it);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_horn);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "0");
		quarters_id = getIntent().getStringExtra("quarters_id");
		community_profile = (TextView) findViewById(R.id.community_profile);
		community_dynamics = (TextView) findViewById(R.id.community_dynamics);
		community_xx = (TextView) findViewById(R.id.community_xx);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		community_dynamics.setOnClickListener(Onclick);
		community_xx.setOnClickListener(Onclick);
		community_profile.setOnClickListener(Onclick);

		textview.setText("小喇叭");
		findViewById(R.id.top_back_button).setOnClickListener(

				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		// The pager and progress bar are made visible first and stay so until handleradj hides
		// them or setadjadapter fills the pager.
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		// 放一个进度条在那，等数据加载完成后，就把这个进度条去掉
		getadj();
		update_user_laba();
	}

	/*
	 * 小喇叭统计
	 */
	private void update_user_laba() {
		// The request is fire-and-forget: its reply is discarded, and without network nothing is
		// sent.
		if (Network.HttpTest(this)) {

			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.1/app/index.php/index/WuyeApi/update_user_laba?uid="
							+ uid;
					String result = HttpInvoker.HttpGetMethod(url);
				}
			}).start();
		}
	}

	/**
	 * 获得广告位的图片链接
	 * */
	private void getadj() {
		if (Network.HttpTest(this)) {

			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// Asks for the ad list of position 2.
					String url = "http://203.0.113.1/app/index.php/Index/Api/getadj/position/2";
					String result = HttpInvoker.HttpGetMethod(url);
					// adj_list is written on this worker thread and read by handleradj once the
					// empty message arrives; the message carries no data.
					adj_list = AnalyticalJSON.getadj(result);
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj2(adj_list);

					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		} else {
			// Without network the banner area is hidden completely.
			pager.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A null list from the parser hides the banner instead of building pages.
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}

		}

	};
	private List<View> adj_data;
	private ViewPager pager;
	private RadioGroup group;
	private ProgressBar progressbar;
	private int width, height;
	private List<HashMap<String, String>> adj_list;
	private ImageView imageView;
	private AdjAdapter pagerAdapter;
	/**
	 * 适配
	 * */

	private void setadjadapter() {
		// Each ad yields one page and one RadioButton whose id equals its index, so a checked id
		// maps straight to a page. Example: with 3 ads the buttons get ids 0, 1 and 2, and
		// checking id 1 shows page 1.
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			// A final copy of i is needed because the click listener below runs later and must
			// know which ad it belongs to.
			final int index=i;
			View view = LayoutInflater.from(this).inflate(R.layout.pager_item,
					null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			// The image URL is the uploads path plus the ad's "image" field; the last argument is
			// true only for the first page.
			new LoadImage.DownImageadj2(adj_image, this, pager, i == 0)
					.execute("http://203.0.113.1/app/Uploads/"
							+ adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("SmallHornActivity","type=="+adj_list.get(index).get("type"));
					if(adj_list.get(index).get("type").equals("1"))
					{
						Uri content_url = Uri.parse("http://"+adj_list.get(index).get("url"));
						Intent intent  = new Intent("android.intent.action.VIEW",content_url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(content_url);
						startActivity(intent);
					}else if(adj_list.get(index).get("type").equals("3")){
						Intent it=new Intent(SmallHornActivity.this,
							Activity_New_GroupBuy_Details.class);
					it.putExtra("goods_id",adj_list.get(index).get("good_id"));
					
					startActivity(it);
					}else if(adj_list.get(index).get("type").equals("2")){
						
					}
					
				}
			});
			adj_data.add(view);

			RadioButton button = new RadioButton(this);
			button.setId(i);
			group.addView(button);
		}

		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		// The two listeners drive each other, and the loop stops because RadioGroup.check ignores
		// an id that is already checked.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);

		handlerzdgg = new Handler();
		// The ad reply can arrive after the user has left, so scrolling starts only while the
		// activity is still live.
		if (!isFinishing()) {
			handler.post(autoScroller);
		}

	}

	private Dialog dialog;
	private Bitmap bitmap;
	private ImageButton close;
	private View dialogView;

	/**
	 * Closes progressDialog and, when msg.obj holds a Bitmap, shows it in an AdjPopupWindow
	 * centred over R.id.layout.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(
						SmallHornActivity.this, bit);
				// 显示窗口
				menuWindow.showAtLocation(
						(View)SmallHornActivity.this.findViewById(R.id.layout),
						Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

			}
		}

	};

	/**
	 * Has no action for any message; autoScroller is posted on it and later removed from it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}

	};
	/**
	 * Holds the page autoScroller will show next, wrapping back to 0 after the last ad.
	 */
	private int handlerzdgg_index = 0;
	Runnable autoScroller;
	private Handler handlerzdgg;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		// Keeps the indicator button in step when the user swipes.
		public void onPageSelected(int position) {
			group.check(position);
		}

	};

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};

	{

		// Built in an instance initializer, so it exists before onCreate runs. Each run shows page
		// handlerzdgg_index, advances and wraps the index, then reposts itself after 5000 ms.
		// Example: with 3 ads the pages shown are 0, 1, 2, 0, and so on.
		autoScroller = new Runnable() {

			@Override
			public void run() {
				group.check(handlerzdgg_index);// 道理按setcurrent一样，这里去掉也可以
				pager.setCurrentItem(handlerzdgg_index);
				handlerzdgg_index++;
				if (handlerzdgg_index == adj_data.size()) {
					handlerzdgg_index = 0;
				}
				handler.postDelayed(autoScroller, 5000);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Removing the pending run breaks the self-reposting chain, so the scroller no longer
		// touches the pager once the activity is destroyed.
		if (autoScroller != null) {
			handler.removeCallbacks(autoScroller);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the analytics agent can time the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
