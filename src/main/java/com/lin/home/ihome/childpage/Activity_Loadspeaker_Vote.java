/*
 * Shows one notice passed in through the intent as a string map, lets the user send feedback or a
 * vote on it, and runs an image carousel of ads below it. onCreate reads the intent extras and the
 * stored uid, binds the views, then starts the ad fetch. Each network call runs on a plain thread
 * and hands the server reply to a main-thread Handler as a Message. The carousel moves itself on
 * with a Runnable that reposts every five seconds and is kept in step with a RadioGroup of
 * indicator buttons; onDestroy stops it.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.LoadImage.DownImageadj2;
import com.lin.util.Webimages;
import com.lin.view.AdjPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_Loadspeaker_Vote extends Activity {
	private SharedPreferences sp;
	private String uid;
	private Bitmap bitmap;
	private ImageView imageView;
	private int w, h;
	private TextView content, title, textview;
	private WebView webview;
	private Button feedback;
	private RelativeLayout progressbar1;
	private ImageButton agree, disagree, close;
	private EditText feedback_content;
	private ProgressDialog progressDialog;
	private Dialog dialog;
	private HashMap<String, String> map;
	private String titles;
	private List<HashMap<String, String>> adj_list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadspeaker_vote);
		// titles picks the display branch in init and the endpoint in setfeedback; both call
		// equals on it, so the extra has to be present.
		titles = getIntent().getStringExtra("titles");
		// map holds the notice fields; init reads title and content, and outside the 政务信息 and 办事办证
		// branches also type, is_bold and title_color, so those keys have to exist before init
		// runs.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An empty uid means no stored login; only the feedback click checks for it, and every
		// request sends it as it is.
		uid = sp.getString("uid", "");
		// init has to come after the two reads above because it uses titles and map; onclick has
		// to come after init because it attaches listeners to the fields init fills.
		init();
		onclick();
		// These views are looked up before getadj because its result handler and setadjadapter use
		// them.
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		// 获取屏幕的分辨率等信息
		DisplayMetrics dm = getResources().getDisplayMetrics();
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();

	}

	private void onclick() {
		feedback.setOnClickListener(onClick);
		agree.setOnClickListener(onClick);
		disagree.setOnClickListener(onClick);
		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedback:
				// Blank or whitespace-only feedback is rejected before the login check, so an
				// empty form with no login shows only the empty-content toast.
				if (feedback_content.getText().toString().trim().equals("")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "反馈内容不能为空", Toast.LENGTH_SHORT)
							.show();

				} else if (uid.equals("")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "用户未登陆", Toast.LENGTH_SHORT)
							.show();
				} else {
					setfeedback();
				}
				break;
			case R.id.agree:
				// The strings favor and opposition are sent unchanged as the vot query parameter.
				theVote("favor");
				break;
			case R.id.disagree:
				theVote("opposition");
				break;
			default:
				break;
			}
		}
	};

	// 投票
	private void theVote(final String vote) {
		// When Network.HttpTest returns false, no dialog is shown and no request is made.
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("投票中...");
			progressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = "http://203.0.113.51/app"
							+ "/index.php/index/WuyeApi/theVote";
					// The query is built by plain concatenation; for uid 5, notice 7 and favor it
					// ends in ?uid=5&notice_id=7&vot=favor.
					String params = "uid=" + uid + "&notice_id="
							+ map.get("notice_id") + "&vot=" + vote;
					url += "?" + params;
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerfeedback.obtainMessage();
					message.obj = result;
					handlerfeedback.sendMessage(message);
				}
			}).start();
		}
	}

	// 经理公告意见反馈
	private void setfeedback() {
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("意见反馈中...");
			progressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 反馈内容需编码后放入请求参数
					String text;
					try {
						// URLEncoder turns spaces into plus signs and escapes non-ASCII text as
						// UTF-8 bytes, so "a b" becomes "a+b"; if the encoding throws, the raw
						// trimmed text is sent instead.
						text = URLEncoder.encode(feedback_content.getText()
								.toString().trim(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						text = feedback_content.getText().toString().trim();
					}
					// The default target is subOpinion keyed by notice_id; the branches below
					// either switch to another endpoint keyed by the map's id or append a type
					// flag.
					String url = "http://203.0.113.51/app"
							+ "/index.php/index/WuyeApi/subOpinion";
					String params = "uid=" + uid + "&content="
							+ text
							+ "&notice_id=" + map.get("notice_id");
					if (titles.equals("政务信息")) {
						url = "http://203.0.113.51/app"
								+ "/index.php/index/Index/government_feedback";
						params = "uid=" + uid + "&content="
								+ text
								+ "&message_id=" + map.get("id");
					} else if (titles.equals("办事办证")) {
						url = "http://203.0.113.51/app"
								+ "/index.php/index/Index/papers_feedback";
						params = "uid=" + uid + "&content="
								+ text
								+ "&papers_id=" + map.get("id");
					} else if (titles.equals("社区动态")) {
						// Community-news feedback stays on subOpinion but is tagged type=2, 信息发布
						// is tagged type=1, and any other title sends no type.
						params = params + "&type=2";
					} else if (titles.equals("信息发布")) {
						params = params + "&type=1";
					}
					url += "?" + params;
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerfeedback.obtainMessage();
					message.obj = result;
					// A nonzero what marks this reply as one the handler acts on.
					message.what = 1;
					handlerfeedback.sendMessage(message);
				}
			}).start();

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerfeedback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose what is nonzero are handled; each one dismisses the shared
			// progressDialog, then maps the reply code to a toast.
			if (msg.what != 0) {
				progressDialog.dismiss();
				// A null reply or code 1113 reads as a failed submit; 1112 is the only code that
				// also closes the screen; 1114 to 1116 are vote outcomes, and any other reply
				// shows no toast.
				if (msg.obj == null) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1111")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "用户未登录",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1112")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (msg.obj.equals("1113")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1114")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "已投过票",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1115")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "投票失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1116")) {
					Toast.makeText(Activity_Loadspeaker_Vote.this, "投票成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Binds the notice views and picks the display mode from titles: 政务信息 and 办事办证 render the map
	 * content as HTML in the WebView and hide the plain text view, while other titles keep the
	 * text view and style the title from is_bold ("0" means not bold) and title_color ("black",
	 * anything else red). Every branch hides both vote buttons.
	 */
	private void init() {
		progressbar1 = (RelativeLayout) findViewById(R.id.progressbar);
		webview = (WebView) findViewById(R.id.webview);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback = (Button) findViewById(R.id.feedback);
		agree = (ImageButton) findViewById(R.id.agree);
		disagree = (ImageButton) findViewById(R.id.disagree);
		title.setText(map.get("title"));
		content.setText(map.get("content"));
		if (titles.equals("政务信息") || titles.equals("办事办证")) {
			if (titles.equals("政务信息"))
				textview.setText("信息详情");
			else
				textview.setText("办事办证内容");
			content.setVisibility(View.GONE);
			WebSettings websetting = webview.getSettings();
			websetting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			// With a null base URL and history URL, the HTML built by Webimages.webstring is
			// loaded as UTF-8 text.
			webview.loadDataWithBaseURL(null, Webimages.webstring(map.get("content")), "text/html", "UTF-8", null);
			webview.setVisibility(View.VISIBLE);
			agree.setVisibility(View.GONE);
			disagree.setVisibility(View.GONE);
		} else {
			if (map.get("type").equals("1")) {
				textview.setText("信息发布");
				agree.setVisibility(View.GONE);
				disagree.setVisibility(View.GONE);
			} else {
				textview.setText("信息发布");
				agree.setVisibility(View.GONE);
				disagree.setVisibility(View.GONE);
			}
			if (map.get("is_bold").equals("0"))
				title.getPaint().setFakeBoldText(false);
			else
				title.getPaint().setFakeBoldText(true);

			if (map.get("title_color").equals("black"))
				title.setTextColor(Color.BLACK);
			else
				title.setTextColor(Color.RED);
			// This check comes after the type branch so that 社区动态 overrides the header text set
			// above.
			if (titles.equals("社区动态")) {
				textview.setText("社区动态");
				agree.setVisibility(View.GONE);
				disagree.setVisibility(View.GONE);
			}
		}
		// The loading overlay is hidden as soon as the content is bound, since nothing here waits
		// on a request.
		progressbar1.setVisibility(View.GONE);
	}

	private List<View> adj_data;
	private ProgressBar progressbar;
	private View dialogView;
	private ViewPager pager;
	private AdjAdapter pagerAdapter;

	private RadioGroup group;
	/**
	 * Index of the next page the auto-scroll Runnable shows; it wraps to 0 after the last page.
	 */
	private int handlerzdgg_index = 0;

	/** 循环滚动广告 一个广告每隔5秒钟翻页 完全由Handler控制 */
	private Handler handler = new Handler();

	/**
	 * Fetches the position-2 ads on a worker thread, parses them into adj_list and sends an empty
	 * message; the handler reads adj_list itself, which the worker writes before it sends.
	 */
	private void getadj() {
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.51/app"
							+ "/index.php/Index/Api/getadj/position/2";
					String resule = HttpInvoker.HttpGetMethod(url);
					adj_list = AnalyticalJSON.getadj(resule);
					Adjbean bean = new Adjbean();
					bean.setAdj2(adj_list);
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null list means the fetch or parse gave nothing, so the carousel area is hidden
			// instead of built.
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}
		}

	};

	// 设置广告页面
	private void setadjadapter() {
		// Builds one page per ad plus one indicator RadioButton whose id equals the page index, so
		// the two listeners can treat a checkedId and a pager position as the same number.
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			// Copied into a local so that the click listener for this page keeps its own index.
			int index = i;
			View view = LayoutInflater.from(this).inflate(
					R.layout.pager_item, null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			// Only the first image gets true as the last argument; the download URL is the Uploads
			// path followed by the ad's image key.
			new DownImageadj2(adj_image, this, pager,
					i == 0 ? true : false).execute("http://203.0.113.51/app"+"/Uploads/"+ adj_list
					.get(i).get("image"));
			adj_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Log.d("tester", "type=="+adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri.parse("http://"
								+ adj_list.get(index).get("url"));
						Intent intent = new Intent("android.intent.action.VIEW",
								content_url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(content_url);
						startActivity(intent);
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(Activity_Loadspeaker_Vote.this,
								Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id",
								adj_list.get(index).get("good_id"));
						startActivity(it);
					} else if (adj_list.get(index).get("type").equals("2")) {

					}

				}
			});
			adj_data.add(view);
			RadioButton radioButton = new RadioButton(this);
			// The id i ties this button to page i.
			radioButton.setId(i);
			group.addView(radioButton);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		// The spinner hides once the pages exist; the auto-scroll is then started only if the
		// activity is not finishing, so a reply that arrives after close does not start the loop.
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		/**
		 * 循环调用控制广告翻滚
		 */
		if (!isFinishing())
			handler.post(r);

	}

	private OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator in step when the user swipes, because the position equals the
			// RadioButton id.
			group.check(position);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Checking a button moves the pager to the page with the same index.
			pager.setCurrentItem(checkedId);
		}
	};
	private Handler handlerzdgg;
	/**
	 * Shows page handlerzdgg_index, advances and wraps the index, then reposts itself after 5000
	 * ms; with three ads the pages shown are 0, 1, 2, 0 and so on, one every five seconds.
	 */
	Runnable r = new Runnable() {

		@Override
		public void run() {
			// Checking the button already fires checkedListener, which sets the page; the explicit
			// setCurrentItem then sets the same page again.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			handler.postDelayed(r, 5000);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {

		// Dismisses any open progress dialog, then shows a received Bitmap in an AdjPopupWindow
		// centred on the layout root.
		public void handleMessage(Message msg) {
			// 如果传入的progressDialog不为空，则表示需要关闭
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(
						Activity_Loadspeaker_Vote.this, bit);
				// 显示窗口
				menuWindow.showAtLocation((View)findViewById(R.id.layout),
						Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

			}

		}
	};

	@Override
	protected void onDestroy() {
		if (r != null) {
			// Removing r ends the self-reposting loop; without this the handler would keep driving
			// the views of a destroyed activity.
			handler.removeCallbacks(r);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls here and in onPause are paired with the activity's own
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
