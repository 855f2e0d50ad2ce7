/*
 * Shows a list screen whose contents depend on the title passed in the launching Intent, with a
 * rotating ad banner above the list. Four titles map to four server endpoints. getHorn fetches one
 * page per call on a worker thread and hands the rows to handlerHorn on the main thread: the first
 * page builds the adapter and paging listeners, and later pages are appended. Independently,
 * getadj fetches the banner entries and handleradj builds the pager pages, one radio indicator per
 * page, and starts autoScroller. The autoScroller callbacks are removed in onDestroy.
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
import android.util.DisplayMetrics;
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

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.LoadSpeakerViewAdapter;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ParserError") public class Activity_Loadspeaker extends Activity {
	private CustomListView listView;
	private ImageButton close;
	private List<HashMap<String, String>> data;
	private Bitmap bitmap;
	private Dialog dialog;
	private String uid;
	private ProgressDialog progressDialog;
	private LoadSpeakerViewAdapter adapter;
	private ImageView imageView;
	private LinearLayout content;
	private RelativeLayout progressbar1;
	/**
	 * Page number of the next request, starting at 1; getHorn appends it as "&p=" and uses it to
	 * tell a first load from a load-more.
	 */
	private int index = 1;
	private TextView textview;
	private String quarters_id,city_id,district_id,titles,class_id;
	private SharedPreferences sp;
	
	private ViewPager pager; 
	private RadioGroup group;
	private ProgressBar progressbar;
	/**
	 * Banner page that autoScroller shows on its next run; wraps back to 0 after the last page.
	 */
	private int handlerzdgg_index=0;
	// 广告内容
	private List<HashMap<String,String>> adj_list;
	private List<View> adj_data;
	private Handler handler = new Handler();
	private AdjAdapter pagerAdapter;
	private View dialogView;
	private int width,height;
	private Handler handlerzdgg;
	private boolean islogin=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadspeaker);
		// A stored uid is only used when the stored login flag is true, so a logged-out user sends
		// an empty uid in the notice URL.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		uid=sp.getString("uid", "");
		islogin=sp.getBoolean("islogin", false);
		if(!islogin)
		{
			uid="";
		}
		titles=getIntent().getStringExtra("titles");//上一个界面传入的标题，决定加载哪类数据，例如社区动态、信息发布等
		city_id=getIntent().getStringExtra("city_id");
		quarters_id=getIntent().getStringExtra("quarters_id");
		district_id=getIntent().getStringExtra("district_id");
		progressbar1=(RelativeLayout)findViewById(R.id.progressbar);
		content=(LinearLayout)findViewById(R.id.content);
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText(titles);//显示标题
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回键
				Activity_Loadspeaker.this.finish();
			}
		});
		listView=(CustomListView)findViewById(R.id.loadspeakerlistView);
		  // The title selects the endpoint and its query parameters; an unmatched title starts no
		  // list request, leaving the progress view shown. The page parameter is added later by
		  // getHorn.
		  if (titles.equals("社区动态")) {
				getHorn("http://203.0.113.10/portal/index.php/index/Index/trends?community_id=" + quarters_id);
			} else if (titles.equals("信息发布")) {
				getHorn("http://203.0.113.10/portal/index.php/index/WuyeApi/getnotice?community_id=" + quarters_id+"&uid="+uid);
			} else if (titles.equals("政务信息")) {
				getHorn("http://203.0.113.10/portal/index.php/index/Index/government?rid="+ district_id);
			} else if (titles.equals("办事办证")) {
				class_id=getIntent().getStringExtra("class_id");
				getHorn("http://203.0.113.10/portal/index.php/index/Index/conduct_papers?rid="+ district_id+ "&city_id="+ city_id+ "&class_id="+ class_id); 	                                                                                        	
			}	
		
        // Pager and spinner start visible; handleradj hides both if the ad request yields no list.
        pager=(ViewPager)findViewById(R.id.pager_adj);
    	group=(RadioGroup)findViewById(R.id.group_adj);
    	progressbar=(ProgressBar)findViewById(R.id.progressbar_adj);
    	DisplayMetrics dm=getResources().getDisplayMetrics();   
    	width=dm.widthPixels;
    	pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
    	getadj();//调用广告网络，并且解析数据
	}
	
	
	
	
	/**
	 * Receives results from getHorn: what 1 carries an extra page of rows, what 2 signals the
	 * first page (already stored in data) and carries the base URL so load-more can reuse it.
	 */
	@SuppressLint("HandlerLeak") private Handler handlerHorn = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理列表数据加载结果
			if (msg.what == 0) {

			} else if (msg.what == 1){//上拉加载
				// Appending to the existing data list keeps the adapter built on the first page in
				// sync, since notifyDataSetChanged redraws from that same list.
				List<HashMap<String, String>> data1 = (List<HashMap<String, String>>) msg.obj;
				if (data1 != null) {
					for (int i = 0; i < data1.size(); i++) {
						data.add(data1.get(i));
					}
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
				ListViewHeight.setListViewHeightBasedOnChildren(listView, 10);
			}  else {
				// On a null or empty first page only the progress view is swapped for the content;
				// no adapter or listeners are set, so load-more can never run.
				final String url=(String)msg.obj;
					progressbar1.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					if(data==null)
					{
		
					}else{
						if(data.size()==0)
						{
		
						}else{
							adapter = new LoadSpeakerViewAdapter(Activity_Loadspeaker.this, data,titles);
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(false);
							listView.setDividerHeight(10);
							listView.setAdapter(adapter);
						
							ListViewHeight.setListViewHeightBasedOnChildren(listView,10);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									Intent it=new Intent(Activity_Loadspeaker.this,Activity_Loadspeaker_Vote.class);
									// The code treats the clicked position as one greater than the
									// row's index in data, and passes that row's map and the title
									// to the detail screen.
									it.putExtra("map",(Serializable)data.get(position-1));
									it.putExtra("titles", titles);
									startActivity(it);
								}
							});
							listView.setXListViewListener(new IXListViewListener() {
								
								@Override
								public void onRefresh() {
									// Pull-to-refresh is disabled above; if triggered, this only
									// stamps the time and stops the indicators without refetching.
									SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
									listView.setRefreshTime(sdf.format(new Date()));
									listView.stopLoadMore();
									listView.stopRefresh();
							
								}
								
								@Override
								public void onLoadMore() {
									Log.d("devlog", "111");
									// More pages are requested only when every page so far was
									// full (10 rows each) and the total page count, read from the
									// first row's "page" field, is not reached. Example: index 1,
									// 10 rows, page "3" fetches p=2; with 7 rows the footer text
									// is shown instead.
									if (data.size() == index * 10&& index<Integer.parseInt(data.get(0).get("page"))) {
										index++;
										getHorn(url);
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
				}
			};
			/**
			 * 广告数据加载完成后的处理
			 */
	@SuppressLint("HandlerLeak") Handler handleradj=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// A null list (from a failed or unparsed request) hides the banner area; otherwise
			// pages are built.
			if(adj_list==null){
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}else{
				setadjadapter();
			}
		}
	};		
	

	/**
	 * Runs only when the network check passes; otherwise nothing is fetched and the list stays on
	 * its progress view.
	 */
	private void getHorn(final String url) {
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<HashMap<String, String>> data1;
					// These two titles return a different JSON layout, so they use a separate
					// parser.
					if (titles.equals("政务信息") || titles.equals("办事办证")) {
						data1 = AnalyticalJSON.government(HttpInvoker.HttpGetMethod(url+ "&p=" + index));
					} else {
						data1 = AnalyticalJSON.getHorn(HttpInvoker.HttpGetMethod(url+ "&p=" + index));
					}
					// For the first page the rows replace data before the message is sent, so
					// handlerHorn reads them from the field rather than from the message.
					if (index == 1) {
						data = data1;
						Message message = handlerHorn.obtainMessage();
						message.obj=url;
						message.what = 2;
						handlerHorn.sendMessage(message);
						
					} else {
						Message message = handlerHorn.obtainMessage();
						message.what = 1;
						message.obj = data1;
						handlerHorn.sendMessage(message);
					}
				}
			}).start();

		}
	}
	
	
	/**
	 * @see 获取广告内容
	 */
	private void getadj()
	{
		// The worker thread stores the parsed list in adj_list and sends an empty message;
		// handleradj reads the field on the main thread.
		if(Network.HttpTest(this))
		{
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak") public void run() {
					String url="http://203.0.113.10/portal/index.php/Index/Api/getadj/position/2";
					adj_list=AnalyticalJSON.getadj(HttpInvoker.HttpGetMethod(url));
					Adjbean adjbean=new Adjbean();
					adjbean.setAdj2(adj_list);
					Message message=handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		}
	}
	
	private void setadjadapter()//设置广告信息
	{
		// Builds one pager view and one radio button per ad entry, in the same order, so page i
		// and button i refer to the same ad.
		adj_data=new ArrayList<View>();
		for(int i=0;i<adj_list.size();i++)
		{
			final int index=i;
			View view=LayoutInflater.from(this).inflate(R.layout.pager_item, null);
			ImageView adj_image=(ImageView)view.findViewById(R.id.image);
			// The first image gets a true flag and the rest false when their downloads start.
			if(i==0)
			{
				new LoadImage.DownImageadj2(adj_image,this,pager,true).execute("http://203.0.113.10/portal/Uploads/"+adj_list.get(i).get("image"));//小广告信息，位置为2
			}else{
				new LoadImage.DownImageadj2(adj_image,this,pager,false).execute("http://203.0.113.10/portal/Uploads/"+adj_list.get(i).get("image"));
			}
			adj_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.d("devlog", "type=="+adj_list.get(index).get("type"));
					if(adj_list.get(index).get("type").equals("1"))
					{
						//html类型
						Uri content_url = Uri.parse("http://"+adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						startActivity(intent);
						
					}else if(adj_list.get(index).get("type").equals("3"))
					{
						//商品类型
						Intent it=new Intent(Activity_Loadspeaker.this,Activity_New_GroupBuy_Details.class);//团购详情界面
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
					}else if(adj_list.get(index).get("type").equals("2"))
					{
						
					}
				}
			});
			adj_data.add(view);
			RadioButton button=new RadioButton(this);//每个广告对应一个指示按钮
			// Using the loop index as the button id lets checked ids and page indexes be used
			// interchangeably by the two listeners below.
			button.setId(i);
			group.addView(button);
		}
		pagerAdapter=new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg=new Handler();
		// Starts the rotation only while the activity is still alive, since this runs after a
		// network round trip.
		if(!isFinishing())
			handler.post(autoScroller);
	}
	
	private ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Keeps the indicator in step when the user swipes the pager.
			group.check(arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	private RadioGroup.OnCheckedChangeListener checkedListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Selecting an indicator moves the pager to the page with the same index.
			pager.setCurrentItem(checkedId);
		}
	};
	
	// 每5秒自动切换到下一个广告页
	Runnable autoScroller = new Runnable() {

		@Override
		public void run() {
			// Shows the current page, advances the index, and reposts itself every 5000 ms. With 3
			// ads the pages cycle 0, 1, 2, 0.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if(handlerzdgg_index==adj_data.size())
			{
				handlerzdgg_index=0;
			}
			handler.postDelayed(autoScroller, 5000);
		}
	};

	
	@Override
	protected void onDestroy()//停止广告自动滑动
	{
		// Removing the pending callback stops the repost chain so the runnable does not keep
		// running after the activity is gone.
		if (autoScroller != null) {
			handler.removeCallbacks(autoScroller);
		}
		super.onDestroy();
	};

	/**
	 * @see 定义广告弹出界面
	 */
	@SuppressLint("HandlerLeak") Handler handlerdialog=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			// Dismisses any progress dialog, then, if the message carries a bitmap, shows it in a
			// popup centred on the root layout.
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			if(msg.obj!=null)
			{
				Bitmap bit=(Bitmap)msg.obj;
				AdjPopupWindow menuWindow=new AdjPopupWindow(Activity_Loadspeaker.this,bit);
				menuWindow.showAtLocation((View)findViewById(R.id.layout), Gravity.CENTER, 0, 0);
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent in matching pairs so it can track
		// time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
