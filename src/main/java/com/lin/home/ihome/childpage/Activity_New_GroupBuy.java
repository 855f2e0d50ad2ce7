/*
 * Shows a paged list of group-buy goods for a category id or, when opened as a search, for a
 * keyword, above an ad carousel. onCreate reads the login state and the extras, then starts two
 * background loads. The `run` runnable fetches one page, and each `run` started later by the
 * list's load-more callback fetches the next. Parsed items and the total page count reach the UI
 * thread as `handler` messages 1, 2 and 3. The ad list reaches the UI thread through `handleradj`,
 * which builds the pager and its radio buttons. Runnable `r` then advances the carousel every five
 * seconds.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.GroupBuyAdapter;
import com.lin.appstart.MyShopCarActivity;
import com.lin.home.personal.childpage.Activity_Personal_Login;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_New_GroupBuy extends Activity{
	private CustomListView listview;
	private GroupBuyAdapter adapter;
	/**
	 * page is the next page to request and is advanced by the worker thread; maxpage starts at 1
	 * so one load-more is allowed before the server's totalpage replaces it.
	 */
	private int page = 1,maxpage=1;
	private TextView textview,no_data;
	private ImageView shoping_car;
	private Bitmap bitmap;
	private int h,w;
	private String tg_type,tg_id;
	private String uid;
	private ImageView imageView;
	private Dialog dialog;
	private ProgressDialog progressDialog;
	private ImageButton close;
	private View dialogView;
	private SharedPreferences sp;
	private boolean issearch=false;
	private String search_text="";
	private boolean islogin=false;
	
	private ViewPager pager; 
	private ProgressBar progressbar;
	private RadioGroup group; 
	private List<View> adj_data; 
	private List<HashMap<String, String>>adj_list;
	private AdjAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_groupbuy);
		 sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		uid=sp.getString("uid", "");
		islogin=sp.getBoolean("islogin", false);
		// When the stored login flag is false, the saved uid is dropped, so list requests send an
		// empty uid.
		if(!islogin){
			uid="";
		}
		search_text=getIntent().getStringExtra("search_text");
		issearch=getIntent().getBooleanExtra("issearch", false);
		tg_type=getIntent().getStringExtra("cat_name");
		tg_id=getIntent().getStringExtra("id");
		shoping_car = (ImageView) findViewById(R.id.shoping_car);
		no_data=(TextView)findViewById(R.id.no_data);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		// An empty category name means the screen was opened for a search, so the keyword becomes
		// the title.
		textview.setText(tg_type.equals("")?search_text:tg_type);
		shoping_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login flag is read again at click time, so a login made after this screen
				// opened is honoured.
				SharedPreferences sp=getSharedPreferences("userInfo", MODE_PRIVATE);
				islogin=sp.getBoolean("islogin", false);
				if(islogin){
					Intent it=new Intent(Activity_New_GroupBuy.this,MyShopCarActivity.class);
					startActivity(it);
				}else{
					Toast.makeText(Activity_New_GroupBuy.this, "你尚未登陆，请先登录", Toast.LENGTH_SHORT).show();
					Intent it=new Intent(Activity_New_GroupBuy.this,Activity_Personal_Login.class);
					it.putExtra("backtomain", false);
					// The login screen gets backtomain=false and is started for a result with
					// request code 0.
					startActivityForResult(it, 0);
				}
			}
		});
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		listview = (CustomListView) findViewById(R.id.listview);
		// Only pull-up paging is used; pull-to-refresh is off, so the empty onRefresh below is
		// never needed.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		adapter = new GroupBuyAdapter(this, false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list position is shifted down by one before it reaches the adapter, so
				// position 1 opens adapter item 0.
				adapter.OnCLKed(arg2 - 1);

			}
		});
		listview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {//上拉加载更多

				// Example: after the first load, server totalpage 3 gives maxpage=3 and page=2;
				// load-more then fetches pages 2 and 3, and at page 4 only the "no more" footer is
				// shown.
				if (page <= maxpage) {
					Thread thread = new Thread(run);
					thread.start();
				} else {
					listview.stopLoadMore();
					listview.stopRefresh();
					listview.SetFootText("下面已经没有了");
				}
			}
		});

		// First page load, started at once without waiting for a scroll.
		Thread thread = new Thread(run);
		thread.start();
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar=(ProgressBar)findViewById(R.id.progressbar_adj);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();
	}
	
	private void getadj(){
		// When the network test fails, no ad request is made and the pager and progress bar stay
		// visible.
		if(Network.HttpTest(this)){
			new Thread(
					new Runnable(){
						@SuppressLint("HandlerLeak")
						@Override
						public void run() {
							String url="http://203.0.113.10/shop/index.php/Index/Api/getadj/position/9";
							// The parsed ad list is stored in adj_list before the message is sent,
							// so handleradj reads it on the UI thread.
							adj_list=AnalyticalJSON.getadj(HttpInvoker.HttpGetMethod(url));
							Adjbean adjbean=new Adjbean();
							adjbean.setAdj9(adj_list);
							Message message=handleradj.obtainMessage();
							handleradj.sendMessage(message);
						}
						
					}
			).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handleradj=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null ad list hides the whole carousel area instead of building an empty pager.
			if(adj_list==null){
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}else
			setadjadapter();
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerdialog=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismisses any progress dialog first, then shows the bitmap in msg.obj as a centred
			// AdjPopupWindow when one was sent.
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(msg.obj!=null){
				Bitmap bit=(Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(
						Activity_New_GroupBuy.this, bit);
				menuWindow.showAtLocation((View)Activity_New_GroupBuy.this
						.findViewById(R.id.LinearLayout1), Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
			}
		}
	};

	/**
	 * Worker body for one list page. It ends by posting message 1 with totalpage, after a message
	 * 2 for each item or a message 3 when nothing was found.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			String url="http://203.0.113.10/shop/index.php/Index/Api/index?cat_id="+encodeParam(tg_id)
					+ "&p=" + page+"&uid="+encodeParam(uid);
			// A search replaces the category URL with a keyword URL; both carry the same page and
			// uid parameters.
			if(issearch){
				url="http://203.0.113.10/shop/index.php/Index/Api/index?keywords="+encodeParam(search_text)
						+ "&p=" + page+"&uid="+encodeParam(uid);
			}
			String resultString = HttpInvoker.HttpGetMethod(url);
			// Here the thread ends after posting 3, so page is not advanced and the same page is
			// asked for next time.
			if(resultString==null){
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			// 将json数据转换成json对象
			try {
				JSONObject object = new JSONObject(resultString);

				if (object.has("result")) {
					JSONArray array = object.getJSONArray("result");

					// An empty result array posts 3 and still falls through to post 1, so the
					// spinner stops and maxpage is updated.
					if(array.length()>0){
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);
							HashMap<String, String> item = new HashMap<String, String>();
							String key="";
							// Every field of the item, nested arrays included, is copied into the
							// map as its string form.
							for (Iterator<String> keysIterator =  itemObject.keys(); keysIterator.hasNext() ;) {
								key = keysIterator.next();
								item.put(key, itemObject.getString(key));
								
							}
							JSONArray jsonarray=itemObject.getJSONArray("images");
							List<String>data1=new ArrayList<String>();
							for(int j=0;j<jsonarray.length();j++){
								JSONObject jsons=jsonarray.getJSONObject(j);
								data1.add(jsons.getString("url"));
							}
							// Image URLs go into the adapter directly from this thread, while the
							// item map itself is added later on the UI thread through message 2.
							adapter.additemstring(data1);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = item;
							handler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
				Message msg = new Message();
				msg.what = 1;
				// A response without totalpage throws here and is reported as message 3 by the
				// catch below.
				msg.arg1=object.getInt("totalpage");
				handler.sendMessage(msg);
			} catch (JSONException e) {
				Log.d("GroupBuy", "e=="+e.getMessage());
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			// Also reached after a parse error, so a page that fails to parse is skipped; only a
			// null response leaves page unchanged.
			page++;

		}
	};

	/**
	 * String.valueOf turns a null argument into the text "null" before encoding. UTF-8 is always
	 * supported by Java, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 1 stores maxpage and ends loading, 2 appends one item, and 3 shows the no-data view, which
	 * nothing here hides again.
	 */
	private Handler handler = new Handler() {//更新UI
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				maxpage=msg.arg1;
				listview.stopLoadMore();
				listview.stopRefresh();
				// The list height is recomputed from its rows each time a page finishes.
				ListViewHeight.setListViewHeightBasedOnChildren(listview, 10);
				break;
			case 2:
				HashMap<String, String> itemHashMap=(HashMap<String, String>)msg.obj;
				adapter.Additem(itemHashMap);
				break;
			case 3:
				no_data.setVisibility(View.VISIBLE);
				break;
			}
		}

	};
	

	@Override
	protected void onDestroy() {
		// r reschedules itself on handler, so it is removed before the activity goes away.
		if(r!=null)
			handler.removeCallbacks(r);
		super.onDestroy();
	}

	private void setadjadapter(){//设置广告轮播adapter
		adj_data = new ArrayList<View>(); 
		// Each ad gets one pager view and one radio button whose id is its index, so both controls
		// use the same numbering.
		for(int i=0;i<adj_list.size();i++){
			final int index=i;
			View view=LayoutInflater.from(this).inflate(R.layout.pager_item, null);
			ImageView adj_image=(ImageView) view.findViewById(R.id.image);
			// The flag is true only for the first ad.
			new LoadImage.DownImageadj2(adj_image,this,pager,i==0).execute(
						"http://203.0.113.10/shop/Uploads/"+adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("GroupBuy", "type=="+adj_list.get(index).get("type"));
					if(adj_list.get(index).get("type").equals("1")){
						Uri content_url = Uri.parse("http://"+adj_list.get(index).get("url"));
						Intent intent = new Intent("android.intent.action.VIEW",
								content_url);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						startActivity(intent);
					}else if(adj_list.get(index).get("type").equals("3")){
						Intent it=new Intent(Activity_New_GroupBuy.this,Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
					}else if(adj_list.get(index).get("type").equals("2")){
						
					}
				}
			});
			adj_data.add(view); 
			RadioButton button=new RadioButton(this); 
			button.setId(i); 
			group.addView(button); 
		}
		pagerAdapter = new AdjAdapter(adj_data); 
		pager.setAdapter(pagerAdapter); 
		group.setOnCheckedChangeListener(checkedListener); 
		pager.setOnPageChangeListener(pageListener); 
		progressbar.setVisibility(View.GONE);
		handlerzdgg=new Handler();
		// Starts the auto-scroll only while the activity is not finishing.
		if(!isFinishing())
			handler.post(r); 
	}
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) 
		{ 
			// Page position and radio id are equal, so swiping checks the matching button, and
			// checking a button moves the pager back.
			group.check(position); 
		} 
		
		public void onPageScrolled(int arg0, float arg1, int arg2) { 
		} 
		
		public void onPageScrollStateChanged(int arg0) { 
		} 
	}; 
	
	private RadioGroup.OnCheckedChangeListener checkedListener=new RadioGroup.OnCheckedChangeListener() { 
		
		public void onCheckedChanged(RadioGroup group, int checkedId) { 
			pager.setCurrentItem(checkedId); 
		} 
	}; 
	
	/**
	 * Shows the ad at handlerzdgg_index, advances and wraps the index, then reposts itself after
	 * 5000 ms. With three ads the pages cycle 0, 1, 2, 0.
	 */
	Runnable r = new Runnable() { 
		public void run() { 
			group.check(handlerzdgg_index); 
			pager.setCurrentItem(handlerzdgg_index); 
			handlerzdgg_index++; 
			if (handlerzdgg_index == adj_data.size()){ 
				handlerzdgg_index= 0; 
			} 
			handler.postDelayed(r, 5000); 
		} 
	}; 
	private int handlerzdgg_index = 0;
	private Handler handlerzdgg;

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
