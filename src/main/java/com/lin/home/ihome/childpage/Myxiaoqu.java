/*
 * Presents a residential-community screen with an auto-rotating ad banner above three service
 * tiles for payments, repairs and a notice board. onCreate takes the community id and name from
 * the launching intent and login state from the "userInfo" preferences, then calls getadj. getadj
 * fetches the ad list on a worker thread, and handleradj either hides the banner or calls
 * setadjadapter on the main thread. setadjadapter builds one page and one radio button per ad,
 * keeps the two in step, and starts the runnable r, which advances the pager every five seconds
 * until onDestroy removes it. The tile listener re-reads preferences on each click, then routes to
 * login, profile completion or the target screen.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.home.personal.childpage.PerfectInformation;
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

public class Myxiaoqu extends Activity {
	/**
	 * Static reference to the most recently created instance; onCreate assigns it.
	 */
	public static Activity activity;
	private String uid;
	private boolean islogin;
	private ImageButton close;
	private SharedPreferences sp;
	private LinearLayout wuyefei_layout;//物业费
	private LinearLayout baoxui_layout;//保修
	private LinearLayout xiaolaba_layout;//小喇叭
	private ImageView imageView;
	private TextView textview;
	/**
	 * Static, so every instance shares these; each onCreate overwrites them from its own intent
	 * extras.
	 */
	private static String xiaoqu, quarters_id;
	private TextView xiaoqutextview;
	private int w,h;
	//滚动广告设置
	private ViewPager pager;
	private ProgressBar progressbar;
	private RadioGroup group;
	private List<View> adj_data;// 数据
	/**
	 * Each map is one ad entry, read by the keys "image", "type", "url" and "good_id"; it stays
	 * null when nothing was parsed.
	 */
	private List<HashMap<String,  String>> adj_list;// 广告数据
	private AdjAdapter pagerAdapter;
	/**
	 * "1" marks a reviewed account; the repair and fee tiles require it.
	 */
	private String status ="0";
	private Dialog dialog;
	private View dialogView;
	private ProgressDialog progressDialog;
	private LinearLayout xxtz_layout;
	/**
	 * Reads the extras and preferences before wiring the views, because the tile listener and the
	 * ad pages use the fields set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myxiaoqu);
		activity = this;
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("我的小区");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Passed on unchanged as the "quarters_id" extra to every service screen this activity
		// opens.
		quarters_id = getIntent().getStringExtra("quarters_id");
		xiaoqu = getIntent().getStringExtra("community_name");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		status = sp.getString("status", "0");
		islogin = sp.getBoolean("islogin", false);
		wuyefei_layout = (LinearLayout) findViewById(R.id.wuyefei_layout);
		baoxui_layout = (LinearLayout) findViewById(R.id.baoxui_layout);
		xiaolaba_layout = (LinearLayout) findViewById(R.id.xiaolaba_layout);
		xiaoqutextview = (TextView) findViewById(R.id.xiaoqutextview);
		xiaoqutextview.setText(xiaoqu);
		
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		//广告
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		// The banner is filled asynchronously; the tile listeners below work before the ads
		// arrive.
		getadj();
		//设置点击监听器
		wuyefei_layout.setOnClickListener(oncliklistener);
		baoxui_layout.setOnClickListener(oncliklistener);
		xiaolaba_layout.setOnClickListener(oncliklistener);
	}

	/**
	 * 获取滚动图片
	 */
	private void getadj() {
		// With no network the banner and its spinner are hidden and no request is made.
		if (Network.HttpTest(Myxiaoqu.this)) {
			new Thread(new Runnable() {
				
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.51/portal/index.php/Index/Api/getadj/position/13";
					// Runs off the main thread, so the views are only touched after the handler
					// receives the message.
					adj_list = AnalyticalJSON.getadj(HttpInvoker.HttpGetMethod(url));
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj1(adj_list);
					// The message carries no payload; the handler reads adj_list directly.
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();

		} else {
			pager.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}
	}
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}
		}
	};
	// 自动轮换
	@SuppressWarnings("deprecation")
	private void setadjadapter() {
		// Builds a fresh page list on each call; the radio buttons are appended to group, and each
		// has the ad's position as its id.
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			final int index = i;
			if (this == null)
				return;
			//初始化图片
			View view = LayoutInflater.from(this).inflate(R.layout.pager_item, null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			//设置图片框架的属性
			new LoadImage.DownImageadj2(adj_image,this,pager,i==0?true:false).execute("http://203.0.113.51/portal/Uploads/" + adj_list.get(i).get("image"));
			//设置图片框架点击跳转
			adj_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("zhou", "type=="+ adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri url = Uri.parse("http://" +adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(url);		
						startActivity(intent);
					}else if(adj_list.get(index).get("type").equals("3")){
						Intent it=new Intent(Myxiaoqu.this,Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
						
					}else if(adj_list.get(index).get("type").equals("2")){
					}
				}
			});
			//添加到list中
			adj_data.add(view);
			// For three ads the buttons get ids 0, 1 and 2, so a checked id doubles as a page
			// index.
			RadioButton button = new RadioButton(this);
			button.setId(i);
			group.addView(button);
		}
		// 设置适配器
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		// The two listeners mirror each other: checking a button moves the pager, and selecting a
		// page checks the button with the same id.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		// 开始自动轮换
		if (!isFinishing())
			handler.post(r);
	}
	/**
	 * Next page the rotation will show; shared between r and the adapter setup.
	 */
	private int handlerzdgg_index = 0;
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			group.check(index);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	/**
	 * Shows the page at handlerzdgg_index, then wraps at the end of the list; with three ads it
	 * shows 0, 1, 2, 0, and so on, every 5000 ms.
	 */
	Runnable r = new Runnable() {

		public void run() {
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size())
				handlerzdgg_index = 0;
			handler.postDelayed(r, 5000);
		}
	};

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};
	/**
	 * Only used as the queue for r; its message handler does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 创建点击监听器
	 */
	View.OnClickListener oncliklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Re-read on every click so a login or review finished on another screen takes effect
			// without recreating this activity.
			islogin = sp.getBoolean("islogin", false);
			status = sp.getString("status", "0");
			switch (v.getId()) {
			// 小喇叭
			case R.id.xiaolaba_layout:

				// When the network test fails, the click does nothing, with no message.
				if (Network.HttpTest(Myxiaoqu.this)) {
					// A logged-in user must have a community_id other than the default "0";
					// otherwise a dialog offers the profile-completion screen.
					if (islogin) {

							if (Network.HttpTest(Myxiaoqu.this)) {
								String community_id1 = sp
										.getString("community_id", "0");
								Log.d("zhou", "community_id1==" + community_id1);
								if (community_id1.equals("0")) {
									new AlertDialog.Builder(
											Myxiaoqu.this)
											.setTitle("提示")
											.setMessage("请完善个人信息")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent it = new Intent(
																	Myxiaoqu.this,
																	PerfectInformation.class);
															startActivity(it);
														}
													}).setNegativeButton("取消", null)
											.show();
								} else {
									Intent it = new Intent(
											Myxiaoqu.this,
											SmallHornActivity.class);
									it.putExtra("quarters_id", quarters_id);
									startActivity(it);
								}
							}

					} else {
						// A user who is not logged in goes straight to the notice board, with no
						// login or review check.
						Intent it = new Intent(
                                Myxiaoqu.this,
                                SmallHornActivity.class);
                        it.putExtra("quarters_id", quarters_id);
                        startActivity(it);
					}
				}

				break;	
				// 保修
			case R.id.baoxui_layout:
				// Order of checks: logged in, then status "1", then network, then a community_id
				// set; only when all pass does the repair screen open.
				if (islogin) {
					if (status.equals("1")) {
						if (Network.HttpTest(Myxiaoqu.this)) {
							String community_id1 = sp.getString("community_id", "0");
							Log.d("zhou", "community_id1==" + community_id1);
							if (community_id1.equals("0")) {
								new AlertDialog.Builder(Myxiaoqu.this)
										.setTitle("提示")
										.setMessage("请完善个人信息")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent it = new Intent(
																Myxiaoqu.this,
																PerfectInformation.class);
														startActivity(it);
													}
												}).setNegativeButton("取消", null)
										.show();
							} else {
								Intent it = new Intent(
										Myxiaoqu.this,
										Activity_Guarantee.class);
								it.putExtra("quarters_id", quarters_id);
								startActivity(it);
							}
						}
					} else {
						Toast.makeText(Myxiaoqu.this, "该用户未审核",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Myxiaoqu.this, "请先登录",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(
							Myxiaoqu.this,
							Activity_Personal_Login.class);
					it.putExtra("backtomain", false);
					// Request code 0 is used, but no result is read here; the next click re-reads
					// the preferences instead.
					startActivityForResult(it, 0);
				}

				break;

			// 物业费
			case R.id.wuyefei_layout:
				// Same gate as the repair tile, but it opens the property-fee screen.
				if (islogin) {
					if (status.equals("1")) {
						if (Network.HttpTest(Myxiaoqu.this)) {
							String community_id1 = sp.getString("community_id", "0");
							Log.d("zhou", "community_id1==" + community_id1);
							if (community_id1.equals("0")) {
								new AlertDialog.Builder(Myxiaoqu.this)
										.setTitle("提示")
										.setMessage("请完善个人信息")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent it = new Intent(
																Myxiaoqu.this,
																PerfectInformation.class);
														startActivity(it);
													}
												}).setNegativeButton("取消", null)
										.show();
							} else {
								Intent it = new Intent(
										Myxiaoqu.this,
										Activity_CondoFee.class);
								it.putExtra("quarters_id", quarters_id);
								startActivity(it);
							}
						}
					} else {
						Toast.makeText(Myxiaoqu.this, "该用户未审核",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Myxiaoqu.this, "请先登录",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(
							Myxiaoqu.this,
							Activity_Personal_Login.class);
					it.putExtra("backtomain", false);
					startActivityForResult(it, 0);
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Dismisses any open progress dialog and, when the message carries a Bitmap, shows it in a
	 * popup centred on the root layout.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerdialog=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(msg.obj!=null){
				Bitmap bit=(Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(Myxiaoqu.this,bit);   
		        menuWindow.showAtLocation((View)findViewById(R.id.LinearLayout1),Gravity.CENTER, 0, 0); 
			}
			
		}
	};

	@Override
	public void onDestroy() {
		// Stops the five-second rotation so r does not keep reposting itself after the screen is
		// gone.
		if (r != null)
			handler.removeCallbacks(r);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
