/*
 * Shows the districts of one city as a list and opens the government service screen for the
 * district the user taps. onCreate reads the login state and the launching intent's city and
 * quarters ids, builds the district query and calls getDistrict. getDistrict fetches and parses
 * the list on a worker thread, then messages handlerdistrict, which either shows the empty-city
 * notice or calls setInfo to fill the list. The district_list field carries the parsed rows from
 * the worker thread to the main-thread code that reads them.
 */
package com.lin.home.government;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.ChooseAddressViewAdapter;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.home.ihome.childpage.Info_LoadSpeaker_List;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoiceDistrictActivity extends Activity {
	private ChooseAddressViewAdapter adapter ;
	private ListView listView;
	/**
	 * Kept as one instance across loads and cleared before each fill, so the adapter is always
	 * handed this same list object.
	 */
	private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();
	/**
	 * Written by the worker thread in getDistrict and read on the main thread by handlerdistrict,
	 * setInfo and the item click listener. Each map supplies a "name" for display and an "id" for
	 * the next screen.
	 */
	private List<HashMap<String, String>> district_list; 
	private TextView textview;
	private TextView no_xq;
	/**
	 * quarters_id and city_id come from the launching intent and are forwarded unchanged to
	 * GovernmentServiceActivity; city_id also chooses which districts the server returns.
	 */
	private String quarters_id;
	private String city_id;
	private SharedPreferences sp;
	private String uid;
	private boolean islogin = false;
	private ProgressDialog progressDialog;
	private ImageView imageView;
	private int w;
	private int h;
	private Bitmap bitmap;
	private ProgressBar progressbar;
	private Dialog dialog;
	private View dialogView;
	private ImageButton close;
	private ViewPager pager;
	private RadioGroup group;
	private List<View> adj_data;
	private AdjAdapter pagerAdapter;
	private List<HashMap<String, String>> adj_list;
	private Handler handlerzdgg;
	private int handlerzdgg_index = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseaddress);
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Defaults to "0" when no uid is stored, but the value is only sent in the query when
		// islogin is true.
		uid = sp.getString("uid", "0");
		islogin = sp.getBoolean("islogin", false);
		quarters_id = getIntent().getStringExtra("quarters_id");
		city_id = getIntent().getStringExtra("city_id");
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择区 ");
		no_xq = (TextView) findViewById(R.id.no_xq);
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.scinclude).setVisibility(View.GONE);
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (ListView)findViewById(R.id.listview_chooseaddress);
		// The uid parameter is left empty for a user who is not logged in, so no stored id is sent
		// in that case.
		String url = "http://203.0.113.10/app/index.php/index/Index/getreg?cid="+city_id+"&uid="+(islogin?uid:"");
		// The progress bar stays visible until handlerdistrict or the offline branch of
		// getDistrict hides it.
		getDistrict(url);
	}

	/**
	 * 加载轮播
	 */
	private void getadj() {
		boolean flat = Network.HttpTest(this);
		if (flat == true) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/app/index.php/Index/Api/getadj/position/3";
					adj_list = AnalyticalJSON.getadj(HttpInvoker
							.HttpGetMethod(url));
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}

			}).start();
		}
	}

	/**
	 * 根据网络获取轮播
	 */
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adj_list != null) {
				adj_data = new ArrayList<View>();
				for (int i = 0; i < adj_list.size(); i++) {
					final int index = i;
					View view = LayoutInflater.from(ChoiceDistrictActivity.this)
							.inflate(R.layout.pager_item, null);
					ImageView adj_image = (ImageView) view
							.findViewById(R.id.image);
					new LoadImage.DownImageadj2(adj_image,ChoiceDistrictActivity.this,pager,i==0).execute(
							"http://203.0.113.10/app/Uploads/"
									+ adj_list.get(i).get("image"));
					adj_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Log.d("debug", "type=="+adj_list.get(index)
									.get("type"));
							if (adj_list.get(index).get("type").equals("1")) {
								Uri content_url = Uri
										.parse("http://"
												+ adj_list.get(index).get(
														"url"));
								Intent intent = new Intent(
										Intent.ACTION_VIEW, content_url);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(content_url);
								startActivity(intent);
							} else if (adj_list.get(index).get("type").equals("3")) {
								Intent it = new Intent(ChoiceDistrictActivity.this,
										Activity_New_GroupBuy_Details.class);
								it.putExtra("goods_id", adj_list.get(index).get("good_id"));
								startActivity(it);
							} else if(adj_list.get(index).get("type").equals("2")){
								
							}

						}
					});
					adj_data.add(view);
					RadioButton button = new RadioButton(ChoiceDistrictActivity.this);
					button.setId(i);
					group.addView(button);
				}
				pagerAdapter = new AdjAdapter(adj_data);
				pager.setAdapter(pagerAdapter);
				group.setOnCheckedChangeListener(checkedListener);
				pager.setOnPageChangeListener(pageListener);
				progressbar.setVisibility(View.GONE);
				handlerzdgg = new Handler();
				handler.post(r);
			} else {
				//没获取到广告就隐藏掉
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handlerdistrict = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null result and an empty list take the same path: an empty adapter is still
			// attached, so no rows from an earlier load remain on screen.
			if(district_list == null || district_list.size()==0){
				mlistInfo.clear();
				adapter = new ChooseAddressViewAdapter(ChoiceDistrictActivity.this);
				listView.setAdapter(adapter);
				adapter.setList(mlistInfo);
				no_xq.setText("该城市没有开通区");
				no_xq.setVisibility(View.VISIBLE);
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			}else{
				setInfo();
			}
		}
	};

	/**
	 * Does nothing but hide the progress bar when Network.HttpTest reports no connection, so no
	 * request is made and no_xq is left as the layout defines it.
	 */
	private void getDistrict(final String url){
		// 获取网络状态，判断网络是否链接
		boolean flat = Network.HttpTest(ChoiceDistrictActivity.this);

		if (flat == true) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call and the parsing run off the main thread. The result is
					// stored in the field before the message is sent, so the handler sees it when
					// the message arrives.
					district_list = AnalyticalJSON.getDistrict(HttpInvoker.HttpGetMethod((url)));
					Message message = handlerdistrict.obtainMessage();
					handlerdistrict.sendMessage(message);
				}
			}).start();
		} else {
			findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expects district_list to be non-null and non-empty; handlerdistrict calls it only in that
	 * case.
	 */
	public void setInfo(){
		mlistInfo.clear();
		// Each map becomes one row titled with its "name". For example, two maps named A and B
		// give two rows, A then B.
		for(int i =0;i<district_list.size();i++){
			Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
			information.setTitle(district_list.get(i).get("name"));
			mlistInfo.add(information);
		}
		adapter = new ChooseAddressViewAdapter(ChoiceDistrictActivity.this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		findViewById(R.id.progressbar).setVisibility(View.GONE);
		// Rows are added in district_list order, so the click position below is used directly as
		// an index into district_list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(ChoiceDistrictActivity.this,GovernmentServiceActivity.class);
				it.putExtra("quarters_id", quarters_id);
				// The tapped row's "id" is passed as district_id, together with the unchanged
				// quarters_id and city_id.
				it.putExtra("district_id", district_list.get(position).get("id"));
				it.putExtra("city_id", city_id);
				startActivity(it);
			}
		});
	}
	
	/**
	 * 自动滚动功能
	 */
	Runnable r = new Runnable() {
		@Override
		public void run() {
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index += 1;
			if (handlerzdgg_index == adj_data.size())
				handlerzdgg_index = 0;
			handler.postDelayed(r, 5000);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(ChoiceDistrictActivity.this,
						bit);
				// 显示窗口
				menuWindow
						.showAtLocation((View)findViewById(R.id.layout),
								Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		}

	};
	
	/**
	 * 页卡切换监听
	 */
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
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};
	
	/**
	 * 关闭销毁
	 */
	@Override
	protected void onDestroy() {
		if (r != null) {
			handler.removeCallbacks(r);
		}
		super.onDestroy();
	}

	/**
	 * 友盟分析页面时长
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the MobclickAgent.onResume call above so each visit's timing is
		// closed.
		MobclickAgent.onPause(this);
	}
}
