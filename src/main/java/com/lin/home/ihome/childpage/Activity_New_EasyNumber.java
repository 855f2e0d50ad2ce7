/*
 * Builds a directory screen from two server calls. `getadj` fetches the banner list on a worker
 * thread, and `handleradj` turns it into `ViewPager` pages with one `RadioButton` per page.
 * Runnable `r` then advances the pages every five seconds on `handler` until `onDestroy`.
 * Meanwhile `runnable` fetches the category list and posts each category to `handler`, which
 * appends a titled block whose sub-entries are laid out three per row. Tapping a sub-entry opens
 * `EasyNumList` with that entry's id and name and the community id.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_New_EasyNumber extends Activity {	
	private ViewPager pager;
	private RadioGroup group;	
	
	private AdjAdapter pagerAdapter;
	private ImageView imageView;
	private Bitmap bitmap;
	
	private View dialogView;
	private ImageButton close;
	private Dialog dialog; 
	private TextView textview,recommend;
	private String uid,quarters_id;
	private int count=0;
	private int w,h;
	private ProgressBar progressbar;
	private List<HashMap<String, String>> adj_list;
	private List<View> adj_data ;	
	
	private LinearLayout type_1_2;
	private RelativeLayout mycollent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_easynumber);
		// Kept so it can be forwarded to every `EasyNumList` opened from a category entry.
		quarters_id=this.getIntent().getStringExtra("quarters_id");
		textview=(TextView) findViewById(R.id.tvTop_withbackbutton);
		recommend= (TextView)findViewById(R.id.recommend);
		type_1_2=(LinearLayout)findViewById(R.id.type_1_2);
		
		
		textview.setText("周边");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		recommend.setVisibility(View.VISIBLE);
		recommend.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent it= new Intent(Activity_New_EasyNumber.this,RecommendActivity.class);
				it.putExtra("type", "2");
				startActivity(it);				
			}
		});
		// The user id may be absent, in which case `uid` stays null and is concatenated into the
		// category URL as the text "null".
		SharedPreferences preferences = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);// 登陆状态
		uid = preferences.getString("uid", null);

		/*
		 * 我的收藏
		 */
		mycollent =(RelativeLayout) findViewById(R.id.RelativeLayout1);
		mycollent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_New_EasyNumber.this,EasyNumList.class);
				it.putExtra("title", "我的收藏");
				it.putExtra("iscollent", true);
				startActivity(it);				
				
			}
		});
		
		pager = (ViewPager) findViewById(R.id.pager_adj);	
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar_adj);
		DisplayMetrics dm = getResources().getDisplayMetrics();	
		int w = dm.widthPixels;		
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		// Both fetches start here and run in parallel; `runnable.run()` executes on the UI thread
		// but only starts a worker thread, so onCreate does not block on the network.
		getadj();	
		runnable.run();
	}	
	
	/**
	 * Created on the UI thread, so every message and posted runnable (including the banner cycle
	 * `r`) runs on the main looper and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			DisplayMetrics dm = getResources().getDisplayMetrics();			
			int w = dm.widthPixels;
			
			switch (msg.what) {
			// One message per category object, delivered in the order the worker posted them, so
			// blocks appear in server order; the trailing what=2 message falls through to default
			// and does nothing.
			case 1:
				JSONObject jsObject = (JSONObject) msg.obj;
				View childview1 = View.inflate(Activity_New_EasyNumber.this,R.layout.group_purchase_item, null);
				type_1_2.addView(childview1);
				TextView type_1= (TextView) childview1.findViewById(R.id.type_1);
				ImageView tubiao = (ImageView) childview1.findViewById(R.id.tubiao);
				View xian=childview1.findViewById(R.id.xian);
				ImageView jiantou=(ImageView) childview1.findViewById(R.id.jiantou);
				LinearLayout type_2 = (LinearLayout) childview1.findViewById(R.id.type_2);
				
				xian.setVisibility(View.GONE);
				jiantou.setVisibility(View.GONE);
				type_2.setVisibility(View.VISIBLE);
				try {
					type_1.setText(jsObject.getString("name"));
					// The icon is fetched only when the field is neither the text "null" nor
					// empty, and is scaled to a square one twelfth of the screen width.
					if(!jsObject.getString("image").equals("null") && !jsObject.getString("image").equals("")){
						new LoadImage.DownImagelist(tubiao, w/12, w/12,Activity_New_EasyNumber.this).execute("http://203.0.113.10/app/Uploads/"+jsObject.getString("image"));
					}
				if(jsObject.has("two")){
					JSONArray jsArray=jsObject.getJSONArray("two");
					View childview = View.inflate(Activity_New_EasyNumber.this,R.layout.easynumberitem2, null);
					// Entries fill rows of three: j%3==0 inflates a new row and fills slot 1, 1
					// and 2 fill slots 2 and 3 of that same row. With five entries, rows hold
					// [0,1,2] and [3,4], leaving the third slot of the last row as inflated.
					for (int j = 0; j < jsArray.length(); j++) {
						// Declared final so each click listener captures its own entry; id and
						// name are read from it only when the slot is tapped.
						final JSONObject jsonobjtc = jsArray.getJSONObject(j);
						// three entries share one row view
						if(j%3==0){
							// Because j starts at 0, this replaces the row inflated before the
							// loop, which is never added to the layout.
							childview = View.inflate(Activity_New_EasyNumber.this,R.layout.easynumberitem2, null);
							TextView textView1=(TextView) childview.findViewById(R.id.textView1);
							ImageView image1= (ImageView) childview.findViewById(R.id.image1);
							LinearLayout layout1= (LinearLayout) childview.findViewById(R.id.layout1);
							type_2.addView(childview);
							textView1.setText(jsonobjtc.getString("name"));		
							layout1.setOnClickListener(new OnClickListener() {				
								@Override
								public void onClick(View arg0) {								
									try {
										Intent it = new Intent (Activity_New_EasyNumber.this,EasyNumList.class);
										it.putExtra("id", jsonobjtc.getInt("id"));											
										it.putExtra("title", jsonobjtc.getString("name"));
										it.putExtra("quarters_id", quarters_id);
										startActivity(it);										
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								}
							});															
						}
						else if(j%3==1){
							TextView textView2=(TextView) childview.findViewById(R.id.textView2);
							ImageView image2= (ImageView) childview.findViewById(R.id.image2);
							LinearLayout layout2= (LinearLayout) childview.findViewById(R.id.layout2);
							textView2.setText(jsonobjtc.getString("name"));
							layout2.setOnClickListener(new OnClickListener() {				
								@Override
								public void onClick(View arg0) {								
									try {
										Intent it = new Intent (Activity_New_EasyNumber.this,EasyNumList.class);
										it.putExtra("id", jsonobjtc.getInt("id"));											
										it.putExtra("title", jsonobjtc.getString("name"));
										it.putExtra("quarters_id", quarters_id);
										startActivity(it);																		
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								}
							});	
						}else{
							TextView textView3=(TextView) childview.findViewById(R.id.textView3);
							ImageView image3= (ImageView) childview.findViewById(R.id.image3);
							LinearLayout layout3= (LinearLayout) childview.findViewById(R.id.layout3);
							textView3.setText(jsonobjtc.getString("name"));
							layout3.setOnClickListener(new OnClickListener() {				
								@Override
								public void onClick(View arg0) {								
									try {
										Intent it = new Intent (Activity_New_EasyNumber.this,EasyNumList.class);
										it.putExtra("id", jsonobjtc.getInt("id"));	
										it.putExtra("quarters_id", quarters_id);
										it.putExtra("title", jsonobjtc.getString("name"));
										startActivity(it);										
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								}
							});	
						}					
					}
				}				
				} catch (JSONException e1) {					
					e1.printStackTrace();
				}					
				break;			
			default:
				break;
			}
		};
	};
	
	Runnable runnable = new Runnable() {				
		public void run() {
			new Thread(){
				public void run() {				
					// The uid read in onCreate is appended as the last path segment.
					String url="http://203.0.113.10/app/index.php/Index/Api/get_num_list/uid/"+uid;
					System.out.println("bj==>"+url);
					String resultString = HttpInvoker.HttpGetMethod(url);
					try {
						if(resultString!=null){
							JSONObject object=new JSONObject(resultString);
							if(object.has("result")){						
								JSONArray array=object.getJSONArray("result");
								// An empty result array posts nothing, not even the what=2
								// message.
								if(array.length()>0){
									for (int i = 0; i < array.length(); i++) {																
										JSONObject jsonObject = array.getJSONObject(i);		
										Message msg = new Message();
										msg.what=1;
										msg.obj = jsonObject;
										handler.sendMessage(msg);
									}
									Message msg = new Message();
									msg.what=2;
									handler.sendMessage(msg);
								}						
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				};
			}.start();
		}
	};	

	/**
	 * 导航
	 * 
	 */
	private void getadj() {// 获取导航数据
		if (Network.HttpTest(Activity_New_EasyNumber.this)) {			
			new Thread(new Runnable() {				
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/app/index.php/Index/Api/getadj/position/11";
					String resultString = HttpInvoker.HttpGetMethod(url);
					// Written on the worker thread and read by `handleradj` only after the message
					// below is delivered, so the UI thread sees the parsed list.
					adj_list = AnalyticalJSON.getadj(resultString);
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj11(adj_list);					
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);
				}
			}).start();
		} else {
			// Offline, the handler still runs; `adj_list` is then whatever it held before,
			// normally null, which hides the banner.
			handleradj.sendEmptyMessage(0);
		}
	}

	
	// 导航
	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(Message msg) {
			// A null list means the fetch or parse produced nothing, so the pager and its spinner
			// are hidden instead of showing an empty area.
			if (adj_list != null) {
				setadjadapter();
			} else {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}
			
		};
	};
	/**
	 * Builds one page and one radio button per banner entry, in list order, so page index, list
	 * index and button id all match.
	 */
	private void setadjadapter() {		
		adj_data = new ArrayList<View>();	
		for (int i = 0; i < adj_list.size(); i++) {
			// Copied to a final local so each click listener looks up its own entry.
			final int index=i;
			View view = LayoutInflater.from(Activity_New_EasyNumber.this).inflate(R.layout.pager_item, null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			// The last argument is true only for the first banner.
			LoadImage.DownImageadj2 downImageadj = new LoadImage.DownImageadj2(adj_image, Activity_New_EasyNumber.this,pager,i==0);
			downImageadj.execute("http://203.0.113.10/app/Uploads/"+ adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Log.d("EasyNumber", "type==" + adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {						
						
						Uri content_url = Uri.parse("http://"+adj_list.get(index).get("url"));
						Intent intent = new Intent("android.intent.action.VIEW", content_url);
						intent.setAction("android.intent.action.VIEW");
						intent.setData(content_url);
						startActivity(intent);

					} else if (adj_list.get(index).get("type").equals("3")) {						
						Intent it= new Intent(Activity_New_EasyNumber.this,Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));						
						startActivity(it);		
						
					} else if (adj_list.get(index).get("type").equals("2")) {
						
					}
				}
			});
			adj_data.add(view);

			RadioButton button = new RadioButton(Activity_New_EasyNumber.this);
			// Using the page index as the view id lets `checkedListener` pass `checkedId` straight
			// to `setCurrentItem`.
			button.setId(i);
			group.addView(button);

		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		// The two listeners keep pager and buttons in step: a swipe checks the matching button,
		// and checking a button moves the pager to the same index, which is already current, so
		// the echo ends there.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// Starts the auto-advance cycle on `handler`; it is skipped if the activity is already
		// closing.
		if (!isFinishing())
			handler.post(r);
	
	}
	
	// 导航事件监听
		private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				group.check(position);

			}

		};

		private RadioGroup.OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				pager.setCurrentItem(checkedId);
			}
		};
	private Handler handlerzdgg;

	@Override
	protected void onDestroy() {
		// Removing `r` from `handler` stops the five-second cycle, which would otherwise keep
		// reposting itself after the activity is gone.
		if (this.r != null) {
			this.handler.removeCallbacks(r);
		}
		super.onDestroy();
	}

	/**
	 * Index of the next banner to show; starts at the first page and is advanced by `r`.
	 */
	private int handlerzdgg_index = 0;

	// advances the banner every 5 seconds
	Runnable r = new Runnable() {

		@Override
		public void run() {
			// Shows the current index, then advances it and wraps after the last page. With three
			// banners, successive runs show pages 0, 1, 2, 0, 1, and so on.
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			// Reposts itself on the same handler; `onDestroy` removes it from there.
			handler.postDelayed(Activity_New_EasyNumber.this.r, 5000);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		// Expects a Bitmap in `msg.obj`. It closes any open progress dialog first, then shows the
		// image in a popup centred over the root layout; a message with no object only closes the
		// dialog.
		public void handleMessage(Message msg) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.obj != null) {
				Bitmap bitmap = (Bitmap) msg.obj;

				AdjPopupWindow menuWindow = new AdjPopupWindow(Activity_New_EasyNumber.this, bitmap);
				menuWindow.showAtLocation(
						(View)Activity_New_EasyNumber.this.findViewById(R.id.layout),
						Gravity.CENTER, 0, 0);
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the Umeng analytics agent records the time this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	} 
	private ProgressDialog progressDialog;
}
