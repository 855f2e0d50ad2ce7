/*
 * Builds a screen of product categories and an advertising carousel from two HTTP GET calls made
 * on background threads. The category call posts one message per top-level entry to
 * handlercategory. On the UI thread, that handler inflates a collapsible row per entry and lays
 * its subcategories out four per line. Tapping a subcategory or the search icon opens
 * Activity_New_GroupBuy. The ad call parses into adj_list, then handleradj either hides the
 * carousel or calls setadjadapter, which fills the pager and its dot RadioGroup and starts
 * runnable r; two listeners keep the pager and dots on the same index, and onDestroy removes r's
 * pending callbacks.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.lin.adapter.GroupPurchaseTypeAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPurchaseType extends Activity {
	private TextView recommend;
	//公共参数
	private SharedPreferences sp;
	/**
	 * Read once in onCreate, so a login made while this screen is open is not seen by the
	 * recommend button until the activity is created again.
	 */
	private boolean islogin;
	private EditText search;
	private ImageView search_image;
	private LinearLayout type_1_2;
	/**
	 * 广告图片自动轮换
	 */
	private int handlerzdgg_index =0;
	private Handler handlerzdgg;
	/**
	 * Created on the UI thread, so runnable r posted to it runs there and may touch the pager and
	 * the dots.
	 */
	private Handler handler=new Handler();


	/**
	 * 消息类
	 */
	@SuppressLint("HandlerLeak")
	Handler handlercategory=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// What 1 carries one top-level category JSONObject and what 2 is sent after the last
			// one and does nothing here. Rows are appended to type_1_2 in arrival order, which
			// matches the server array order because one thread sends them in sequence.
			switch (msg.what) {
			case 1:
				final JSONObject jsObject=(JSONObject) msg.obj;
				final View childview1=View.inflate(GroupPurchaseType.this, R.layout.group_purchase_item,null);
				type_1_2.addView(childview1);
				TextView type_1=(TextView) childview1.findViewById(R.id.type_1);
				RelativeLayout type_layout=(RelativeLayout) childview1.findViewById(R.id.type_layout);
				final ImageView tubiao=(ImageView) childview1.findViewById(R.id.tubiao);
				final View xian=childview1.findViewById(R.id.xian);
				final ImageView jiantou=(ImageView) childview1.findViewById(R.id.jiantou);
				final LinearLayout type_2=(LinearLayout) childview1.findViewById(R.id.type_2);

				// Tapping the header toggles the subcategory block: expanding shows type_2,
				// switches the arrow to display2 and hides the separator line, and collapsing
				// reverses all three.
				type_layout.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(type_2.getVisibility()==View.GONE){
							type_2.setVisibility(View.VISIBLE);
							jiantou.setImageResource(R.drawable.display2);
							xian.setVisibility(View.GONE);
						}else {
						 	type_2.setVisibility(View.GONE);
							jiantou.setImageResource(R.drawable.display1);
							xian.setVisibility(View.VISIBLE);
							
						}
					}
				});
				try {
					
					// Steps in this try stop at the first JSONException; for example, a missing
					// image key leaves the title set but builds no subcategories.
					type_1.setText(jsObject.getString("cat_name"));
					// The server may send the literal text "null" for image; both that and an
					// empty name skip the icon download.
					if(!jsObject.getString("image").equals("null")&&!jsObject.getString("image").equals("")){
						//设置图片大小
						int ScreenW=getResources().getDisplayMetrics().widthPixels;
						// The icon is requested at one twelfth of the screen width on each side,
						// e.g. 90 by 90 pixels on a 1080-pixel-wide screen.
						LoadImage.DownImagelist mydown=new LoadImage.DownImagelist(tubiao, ScreenW/12,ScreenW/12,GroupPurchaseType.this);
						mydown.execute("http://203.0.113.10/app/Uploads/"+jsObject.getString("image"));
					}

					if(jsObject.has("list")){
						final JSONArray jsArray=jsObject.getJSONArray("list");
						View childview=View.inflate(GroupPurchaseType.this, R.layout.easynumberitem,null);
						// Items fill rows of four: index j goes to row j/4, slot j%4, so j = 5
						// lands in textView2 of the second row. A new row is inflated and attached
						// only when j%4 is 0, and the next three slots reuse that row.
						for(int j=0;j<jsArray.length();j++){
							final JSONObject jsonobjtc=jsArray.getJSONObject(j);
							TextView textView1=null;
							// 每行四个子分类
							if(j%4==0){
								childview=View.inflate(GroupPurchaseType.this, R.layout.easynumberitem,null);
								textView1=(TextView) childview.findViewById(R.id.textView1);
								type_2.addView(childview);
							}else if(j%4==1){
								textView1=(TextView) childview.findViewById(R.id.textView2);
							}else if(j%4==2){
								textView1=(TextView) childview.findViewById(R.id.textView3);
							}else {
								textView1=(TextView) childview.findViewById(R.id.textView4);
							}
							textView1.setText(jsonobjtc.getString("cat_name"));
							// Each subcategory opens the group-buy list filtered by its own id and
							// cat_name; the listener captures this iteration's jsonobjtc.
							textView1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									try {
										Intent it=new Intent(GroupPurchaseType.this,Activity_New_GroupBuy.class);
										it.putExtra("id", jsonobjtc.getString("id"));
										it.putExtra("cat_name", jsonobjtc.getString("cat_name"));
										startActivity(it);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});}
					 
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 广告布局
	 */
	private ViewPager pager;
	private RadioGroup group;
	private AdjAdapter pagerAdapter;
	private List<HashMap<String,String>> adj_list;
	private List<View> adj_data;
	private ProgressBar progressbar;
	private int w,h;             
	private ImageView imageView;
	private Bitmap bitmap;
	private ProgressDialog progressDialog;
	private View dialogView;
	private Dialog dialog;
	private ImageButton close;
	/**
	 * 公共变量
	 */
	private GroupPurchaseTypeAdapter adapter;
	private List<HashMap<String,String>> data;

	/**
	 * Sets up the title bar, search, recommend and back buttons, then starts both network loads.
	 * The pager and spinner are made visible before getadj, so they stay shown until the ad result
	 * arrives or getadj hides them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_purchase_type);
		// 获取参数    
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		islogin=sp.getBoolean("islogin", false);
		//初始化控件
		search=(EditText) findViewById(R.id.search);
		search_image=(ImageView) findViewById(R.id.search_image);
		type_1_2=(LinearLayout) findViewById(R.id.type_1_2);
		
	    TextView tvTop=(TextView) findViewById(R.id.tvTop_withbackbutton);
	    recommend=(TextView) findViewById(R.id.recommend);
	    // 赋值
	    tvTop.setText("中粮直购分类");
	    getcategory();
	    //设置点击事件
	    search_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A search passes an empty id and cat_name and sets issearch, so the target
				// receives the typed text instead of a category.
				Intent it=new Intent(GroupPurchaseType.this,Activity_New_GroupBuy.class);
				it.putExtra("id","");
				it.putExtra("cat_name", "");
				it.putExtra("search_text",search.getText().toString());
				it.putExtra("issearch",true);
				startActivity(it);
				
			}
		});
	    findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	    recommend.setVisibility(View.VISIBLE);
	    recommend.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		// Opens RecommendActivity with type 1 only for a logged-in user; otherwise a short
	    		// toast asks the user to log in first.
	    		if(islogin){
	    			Intent it=new Intent(GroupPurchaseType.this,RecommendActivity.class);
					it.putExtra("type", "1");
					startActivity(it);
	    			
	    		}else {
	    			Toast.makeText(GroupPurchaseType.this, "请先登录", Toast.LENGTH_SHORT).show();

	    		}
	    	}
	    });
	    /**
	     *  广告布局
	     */
	    //初始化控件
	    pager=(ViewPager) findViewById(R.id.pager_adj);
		group=(RadioGroup) findViewById(R.id.group_adj);
		progressbar=(ProgressBar) findViewById(R.id.progressbar_adj);
		
		int ScreenW=getResources().getDisplayMetrics().widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();
	}
	//获取分类
	private void getcategory() {
		// Nothing is requested when Network.HttpTest fails, leaving the category area empty. On
		// the worker, a null response, a body without result or an empty result array sends no
		// messages, and a malformed body is caught and logged.
		if(Network.HttpTest(this)){
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url="http://203.0.113.10/app/index.php/Index/Api/getcategory";
					String resultString=HttpInvoker.HttpGetMethod(url);
					try {
						if(resultString!=null){
							JSONObject jsObject=new JSONObject(resultString);
							if(jsObject.has("result")){
								JSONArray jsArray=jsObject.getJSONArray("result");
								if(jsArray.length()>0){
									for(int i=0;i<jsArray.length();i++){
										JSONObject jsonObject=jsArray.getJSONObject(i);
										Message msg=handlercategory.obtainMessage();
										msg.what=1;
										msg.obj=jsonObject;
										handlercategory.sendMessage(msg);
								
									}
									Message msg=handlercategory.obtainMessage();
									msg.what=2;
									handlercategory.sendMessage(msg);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * 获取广告列表
	 */
	private void getadj() {
		// If the network test fails, the carousel area is hidden at once. Otherwise the worker
		// parses the position-12 ad list into adj_list and only then sends the message, so
		// handleradj reads the assigned list on the UI thread.
		if(Network.HttpTest(this)){
			new Thread(new Runnable() {
				
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url="http://203.0.113.10/app/index.php/Index/Api/getadj/position/12";
					String resultString=HttpInvoker.HttpGetMethod(url);
					   adj_list=AnalyticalJSON.getadj(resultString);
					   Adjbean mybean=new Adjbean();
					   mybean.setAdj12(adj_list);
					   Message message= handleradj.obtainMessage();
					   handleradj.sendMessage(message);
				}
			}).start();
		} else {
			pager.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}
		
	}
	/**
	 * A null adj_list hides the pager and spinner; any other list, an empty one included, goes to
	 * setadjadapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler handleradj =new Handler(){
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

	// 关闭加载框并弹出图片窗口
	@SuppressLint("HandlerLeak")
	Handler handlerdialog =new Handler(){
		// Dismisses the loading dialog if one exists and, when the message carries a Bitmap, shows
		// it in an AdjPopupWindow centred over LinearLayout1.
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(msg.obj!=null){
				Bitmap bit=(Bitmap) msg.obj;
				AdjPopupWindow menuWindow=new AdjPopupWindow(GroupPurchaseType.this, bit);
				menuWindow.showAtLocation((View)findViewById(R.id.LinearLayout1), Gravity.CENTER, 0, 0);
			}
		}
	};
	
     /**
      * 加载Viewpager
      */
	private void setadjadapter() {
		// Builds one page view and one dot per ad, in list order. Each page starts its own image
		// download, and the last constructor argument is true only for the first page.
		adj_data= new ArrayList<View>();
		for (int i = 0; i <adj_list.size(); i++) {
			final int index=i;
			View view=LayoutInflater.from(this).inflate(R.layout.pager_item, null);
			ImageView adj_image=(ImageView) view.findViewById(R.id.image);
			LoadImage.DownImageadj2 image=new LoadImage.DownImageadj2(adj_image, this, pager, i==0);
			image.execute("http://203.0.113.10/app/Uploads/"+adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("devlog", "type=="+adj_list.get(index).get("type"));
				if(adj_list.get(index).get("type").equals("1")){
					Uri content_url = Uri.parse("http://"+adj_list.get(index).get("url"));
					Intent intent=new Intent("android.intent.action.VIEW",content_url);
					intent.setAction("android.intent.action.VIEW");
					intent.setData(content_url);
					startActivity(intent);
				
				}else if(adj_list.get(index).get("type").equals("3")){
					Intent it=new Intent(GroupPurchaseType.this,Activity_New_GroupBuy_Details.class);
					it.putExtra("goods_id",adj_list.get(index).get("good_id"));
					startActivity(it);
				}else if(adj_list.get(index).get("type").equals("2")){
					
				}
				}
			});
		   adj_data.add(view);
			
			RadioButton radioButton=new RadioButton(this);//添加下面的圆点
			// Each dot's id equals its page index, so group.check(position) and
			// pager.setCurrentItem(checkedId) can hand ids and indices to each other directly.
			radioButton.setId(i);
			group.addView(radioButton);
		}
		pagerAdapter=new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
	    handlerzdgg=new Handler();
	    // The rotation is started only while the activity is not finishing.
	    if(!isFinishing()){
	    	handler.post(r);
	    }
	}
	//滑动事件监听器
	private ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {

		
		
		// Moves the dot to the page the user swiped to.
		@Override
		public void onPageSelected(int position) {
			group.check(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	//点击事件监听器
	private RadioGroup.OnCheckedChangeListener checkedListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Selecting a dot scrolls the pager to the page with the same index; when the change
			// came from onPageSelected, that page is already current.
			pager.setCurrentItem(checkedId);
		}
		
	};
	/****************************************轮播处理**********************************************/
	Runnable r=new Runnable() {
		@Override
		public void run() {
			// Shows slide handlerzdgg_index, advances it, wraps it to 0 at the list size and
			// schedules itself again after 5000 ms; with three ads the order is 0, 1, 2, 0 and so
			// on.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			  handlerzdgg_index++;
			  if(handlerzdgg_index==adj_data.size()){
				  handlerzdgg_index=0;
			  }
			handler.postDelayed(r, 5000);
		}
	};
	
	
	/**
	 * 关闭页面；释放资源
	 */
	
	@Override
	protected void onDestroy() {
		// Removing r from handler ends the self-rescheduling loop, so it no longer drives the
		// pager once the activity is destroyed.
		if(r!=null){
			handler.removeCallbacks(r);
		}
		super.onDestroy();
	}
	//友盟统计
		@Override
		protected void onResume() {
			// Reports session resume and pause to MobclickAgent analytics.
			super.onResume();
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
