/*
 * Shows a list of phone numbers: either the user's collected numbers or the numbers for the
 * category and residential area passed in the Intent. A background thread fetches JSON and posts
 * rows to the main-thread handler one by one, then a resize message or a no-data message. A long
 * press records the row, and the context menu then adds or removes it as a favourite through a
 * second HTTP thread whose reply comes back as a toast. A separate thread loads an ad list that
 * becomes a ViewPager carousel with one radio button per page, auto-advanced every five seconds
 * until the activity is destroyed.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.lin.adapter.AdjAdapter;
import com.lin.adapter.EasyNumAdapter;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民电话>随心拨 
 */
public class EasyNumList extends Activity {
	/**
	 * Read from the "userInfo" preferences; when absent it stays null and is concatenated as the
	 * text "null" into request paths.
	 */
	private String uid;
	private ListView listview;
	private EasyNumAdapter adapter;
	/**
	 * Chooses the mode for loading, for the context menu and for what a successful favourite reply
	 * does; false unless the Intent says otherwise.
	 */
	private boolean iscollent;
	private String city_name;
	private ArrayList<LatLng> list;
	private int id;
	/**
	 * Both are set by the long-click listener before the context menu appears: selectid is the
	 * row's server "id" sent in favourite requests, and selectitem is the adapter position removed
	 * after a successful delete.
	 */
	private int selectid,selectitem;
	
	//请求地址参数
	private String quarters_id,address;
	private LatLng myLatLng;
	
	private RelativeLayout no_data;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	static Activity activity;
	//轮播
	private ViewPager pager;
	private RadioGroup group;
	private AdjAdapter pagerAdapter;
	private List<View> adj_data;
	private ProgressBar progressbar;
	private View dialogView;
	private Dialog dialog;
	private int w,h;
	private Bitmap bitmap;
	private ProgressDialog progressDialog;
	private ImageView imageView;
	private ImageButton close;
	/**
	 * Ad rows parsed by AnalyticalJSON; written by the getadj worker thread and read on the main
	 * thread only after handleradj receives its message.
	 */
	private List<HashMap<String, String>> adj_list;
	private Handler handlerzdgg;
	/**
	 * Next carousel page to show; wraps to 0 once it reaches the page count.
	 */
	private int handlerzdgg_index = 0;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Main-thread receiver for the list worker: 1 appends one row map, 2 shows a favourite result
	 * text, 3 resizes the list to its rows, 4 shows the no-data view, 5 shows the unique-code
	 * error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HashMap<String, String> map =(HashMap<String, String>) msg.obj;
				adapter.Additem(map);
				break;
			case 2:
				String info=(String) msg.obj;
				Toast.makeText(EasyNumList.this, info, 2000).show();
				// Only success texts contain this word, so a failed request never removes a row;
				// in collected mode a removal drops the long-pressed row at selectitem.
				if(info.contains("成功")){
					if(iscollent){
						adapter.deleteItem(selectitem);
					}
				}
				
				break;
			case 3:
				ListViewHeight.setListViewHeightBasedOnChildren(listview, 2);
				break;
			case 4:
				no_data.setVisibility(View.VISIBLE);
				break;
			case 5:
				Toast.makeText(EasyNumList.this, "唯一吗错误", Toast.LENGTH_SHORT).show();;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easynumlist);
		activity=this;
		quarters_id=getIntent().getStringExtra("quarters_id");
		// Defaults to 0 when the extra is missing; it is sent as the sid of the list request and
		// passed on to the detail screen.
		id=getIntent().getIntExtra("id",0);
		no_data=(RelativeLayout) findViewById(R.id.no_data);
		TextView textview=(TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uid=getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", null);
		 iscollent = getIntent().getBooleanExtra("iscollent",false);
		list=new ArrayList<LatLng>();
		listview=(ListView) findViewById(R.id.listView1);
		adapter=new EasyNumAdapter(EasyNumList.this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(EasyNumList.this,
						NumberThroughDetail.class);
				// Passes the whole row map, so the detail screen sees every field the server
				// returned for that entry.
				it.putExtra("map", adapter.getItem(position));
				it.putExtra("iscollent", iscollent);
				it.putExtra("id", EasyNumList.this.id);
				it.putExtra("title", getIntent().getStringExtra("title"));
				startActivity(it);
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Runs before the context menu is built; returning false leaves the long press
				// unconsumed, so the ListView still opens the context menu registered below.
				selectitem=position;
				HashMap<String, String> map = adapter.getItem(position);
				if (map != null) {
					// The row must hold a numeric "id", otherwise parseInt throws; a null map
					// leaves the previous selectid in place.
					selectid = Integer.parseInt(map.get("id"));
				}
				return false;
			}
		});
		listview.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				// The single menu entry matches the mode: add in the normal list, delete in the
				// collected list. Whichever entry is chosen, onContextItemSelected acts on
				// iscollent, not on the item.
				if (!iscollent) {
					menu.add("添加收藏");
				} else {
					menu.add("删除收藏");
				}		
			}
		});
		// Starts the list loader off the main thread; results come back only through handler
		// messages.
		Thread thread=new Thread(runnable){};
		thread.start();
		pager = (ViewPager) findViewById(R.id.pager_adj);
		group = (RadioGroup) findViewById(R.id.group_adj);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_adj);
		//获取分辨率
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		pager.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		getadj();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The network call cannot run on the main thread, so the reply is handed to handler as
		// message 2. A null reply sends nothing, so no toast appears.
		new Thread(){
			public void run() {
				if (iscollent) {
					String url="http://203.0.113.10/homeapi/index.php/Index/Api/del_number/pid/"+selectid;
					String json=HttpInvoker.HttpGetMethod(url);
					if(json!=null){
						// The server answers exactly "1" on success; any other non-null body is
						// reported as a failure.
						if(json.equals("1")){
							Message msg=new Message();
							msg.what=2;
							msg.obj="删除收藏成功";
							handler.sendMessage(msg);
							}else{
								Message msg=new Message();
								msg.what=2;
								msg.obj="删除收藏失败";
								handler.sendMessage(msg);
						}
					}
				} else {
					String url="http://203.0.113.10/homeapi/index.php/Index/Api/add_number/uid/"+uid+"/pid/"+selectid;
					String json=HttpInvoker.HttpGetMethod(url);
					if(json!=null){	
						if(json.equals("1")){
							Message msg=new Message();
							msg.what=2;
							msg.obj="添加收藏成功";
							handler.sendMessage(msg);
						}else{
							Message msg=new Message();
							msg.what=2;
							msg.obj="添加收藏失败";
							handler.sendMessage(msg);
						}
					}
				}
			}
		}.start();	
		// Returns the superclass result regardless of the request, which is still running in the
		// background.
		return super.onContextItemSelected(item);
	}

	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			
			// In collected mode, a missing or empty "result", a null reply or a parse error sends
			// no message, so neither the resize nor the no-data view happens.
			if(iscollent){
				String json=HttpInvoker.HttpGetMethod("http://203.0.113.10/homeapi/index.php/Index/Api/mynumber/uid/"+uid);
				if(json!=null){
					try {
						JSONObject object=new JSONObject(json);
						
						if(object.has("result")){
							JSONArray array=object.getJSONArray("result");
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									HashMap<String, String> map=new HashMap<String, String>();
									JSONObject jsonObject=array.getJSONObject(i);
									map.put("id", jsonObject.getString("id"));
									map.put("pid", jsonObject.getString("pid"));
									map.put("contact", jsonObject.getString("name"));//contact
									map.put("address", jsonObject.getString("address"));
									map.put("tel", jsonObject.getString("tel"));
									map.put("shop_name", jsonObject.getString("shop_name"));
									map.put("point_lat", jsonObject.getString("point_lat"));
									map.put("point_lng", jsonObject.getString("point_lng"));
									// org.json returns the text "null" for a JSON null, so that
									// value becomes an empty string instead of being shown.
									if(jsonObject.getString("content").equals("null")){
										map.put("content", "");
									}else{
										map.put("content", jsonObject.getString("content"));
									}
									
									
									Message message=new Message();
									message.what=1;
									message.obj=map;
									handler.sendMessage(message);
								}
								// Sent after every row message; handler processes messages in
								// order, so the height is computed once all rows are in the
								// adapter.
								Message message=new Message();
								message.what=3;
								handler.sendMessage(message);
							}
						}

					} catch (JSONException e) {
						Log.d("EasyNumList", "e=="+e.getMessage());
						e.printStackTrace();
					}
				}
			}else{
				String json=HttpInvoker.HttpGetMethod("http://203.0.113.10/homeapi/index.php/Index/Api/get_three/uid/"+uid+"/sid/"+id+"/cid/"+quarters_id);
				if(json!=null){
					// A bare "1111" reply is not JSON and maps to message 5, the unique-code error
					// toast.
					if(json.equals("1111")){
						Message msg=new Message();
						msg.what=5;
						handler.sendMessage(msg);
					}
					else{
					try {
						JSONObject object=new JSONObject(json);
						if(object.has("result")){
							JSONObject object2=object.getJSONObject("result");
							JSONArray array=object2.getJSONArray("three");
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									HashMap<String, String> map=new HashMap<String, String>();
									JSONObject jsonObject=array.getJSONObject(i);
									  // Copies every key of the entry as a string, so this mode
									  // keeps whatever fields the server sends, unlike the fixed
									  // field list above.
									  for(Iterator iterator=jsonObject.keys();iterator.hasNext();){  
									         String key=(String) iterator.next(); 
									         map.put(key, jsonObject.getString(key)); 
									       }  
								
									// getDouble throws JSONException when a coordinate is missing
									// or not numeric, which ends the loop and sends message 4 even
									// if earlier rows were already added.
									LatLng latLng=new LatLng(jsonObject.getDouble("point_lat"), jsonObject.getDouble("point_lng"));
									
																	
									Message message=new Message();
									message.what=1;
									message.obj=map;
									handler.sendMessage(message);
								}
								Message message=new Message();
								message.what=3;
								handler.sendMessage(message);
							}else{
								Message message=new Message();
								message.what=4;
								handler.sendMessage(message);
							}
						}else{
							Message message=new Message();
							message.what=4;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message message=new Message();
						message.what=4;
						handler.sendMessage(message);
					}
				}
				}else{
					// A null reply, for example when the request fails, also falls back to the
					// no-data view.
					Message message=new Message();
					message.what=4;
					handler.sendMessage(message);
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else
				setadjadapter();
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		public void handleMessage(Message msg) {
			// 判断这个dialog是否存在
			if (progressDialog != null)
				progressDialog.dismiss();
			if (msg.obj != null) {
				final Bitmap bitmap = (Bitmap) msg.obj;

				AdjPopupWindow menuWindow = new AdjPopupWindow(EasyNumList.this,
						bitmap);
				// 显示窗口
				menuWindow.showAtLocation((View)EasyNumList.this
						.findViewById(R.id.layout), Gravity.CENTER, 0, 0);
			}
		};
	};

	private void getadj() {
		// Without a network connection the carousel is hidden at once and no thread starts.
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String position = "11";
					String me_adj = "http://203.0.113.10/homeapi/index.php/Index/Api/getadj/position/"
							+ position;
					String me_adj_json = HttpInvoker.HttpGetMethod(me_adj);
					// Assigned from the worker thread; the message sent next is what lets the main
					// thread read it.
					adj_list = AnalyticalJSON.getadj(me_adj_json);
					Adjbean adjbean = new Adjbean();
					adjbean.setAdj11(adj_list);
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
	 * Must run on the main thread after adj_list is set. Builds one page and one radio button per
	 * ad, using the loop index as the button id so that checked ids and page indexes match.
	 */
	private void setadjadapter() {
		adj_data = new ArrayList<View>();
		for (int i = 0; i < adj_list.size(); i++) {
			final int index = i;
			View view = LayoutInflater.from(this).inflate(R.layout.pager_item,
					null);
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			// Image URLs are the upload folder plus the row's "image" value; only the first page
			// gets a true flag.
			new LoadImage.DownImageadj2(adj_image, EasyNumList.this, pager,
					i == 0).execute("http://203.0.113.10/homeapi/Uploads/"
					+ adj_list.get(i).get("image"));
			adj_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("EasyNumList", "type=="+adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri
								.parse("http://" + adj_list.get(index).get("url"));
						Intent intent = new Intent("android.intent.action.VIEW",content_url);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						EasyNumList.this.startActivity(intent);
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(EasyNumList.this,
								Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index).get("good_id"));
						startActivity(it);
					} else if (adj_list.get(index).get("type").equals("2")) {
					}
				}
			});
			adj_data.add(view);
			RadioButton rb = new RadioButton(this);
			rb.setId(i);
			group.addView(rb);
		}
		pagerAdapter = new AdjAdapter(adj_data);
		pager.setAdapter(pagerAdapter);
		// The two listeners keep pager and radio group in step: a swipe checks the matching
		// button, and a check moves the pager.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		handlerzdgg = new Handler();
		// Starts the rotation only while the activity is not finishing; r then reschedules itself
		// on handler.
		if (!isFinishing())
			handler.post(r);
	}

	private OnPageChangeListener pageListener = new OnPageChangeListener() {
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
	private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};

	/**
	 * Shows page handlerzdgg_index and advances it; with three ads the pages go 0, 1, 2, 0, and so
	 * on, one every 5000 ms.
	 */
	Runnable r = new Runnable() {
		@Override
		public void run() {
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size())
				handlerzdgg_index = 0;
			handler.postDelayed(r, 5000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removing r stops its self-rescheduling, so the rotation does not keep running after the
		// activity is destroyed.
		if (r != null)
			handler.removeCallbacks(r);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
