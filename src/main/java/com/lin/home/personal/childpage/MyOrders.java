/*
 * Shows the signed-in user's orders in a paged list and loads one page per background fetch. A
 * worker runnable requests the current page for the uid stored in shared preferences. It turns
 * each JSON order into a string map and posts it to the handler on the main thread, which appends
 * it to the adapter. A final message records the total page count and stops the list's loading
 * indicator. Load-more starts another fetch while page does not exceed maxpage, and tapping a row
 * opens the detail screen with that row's map.
 */
package com.lin.home.personal.childpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lin.adapter.MyOrdersAdapter;
import com.lin.http.HttpInvoker;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrders extends Activity {

	public static Activity activity;

	private ImageButton addnew;

	private String uid;

	// 用来显示订单
	private CustomListView orderlist;
	/**
	 * page is the next page to request and advances only after a response that has a result array,
	 * so a failed request retries the same page. maxpage starts at 1 so that the first load-more
	 * is allowed before any total is known.
	 */
	private int page = 1;
	private int maxpage = 1;
	private MyOrdersAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderslayout);

		activity = this;

		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("我的订单");

		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = preferences.getString("uid", null);

		orderlist = (CustomListView) findViewById(R.id.customListView1);
		orderlist.setPullLoadEnable(true);
		orderlist.setPullRefreshEnable(false);
		orderlist.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// For example, after two pages with a total of 2, page is 3 and maxpage is 2, so
				// no fetch starts and the footer text is shown instead.
				if (page <= maxpage) {
					new Thread(runnable).start();
				}
				else {
					orderlist.stopLoadMore();
					orderlist.stopRefresh();
					orderlist.SetFootText("下面已经没有了");
				}
			}
		});
		adapter = new MyOrdersAdapter(this);
		orderlist.setAdapter(adapter);

		new Thread(runnable).start();

		orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View arg1, int arg2, long id) {
				// 列表头部占一个位置，所以下标减一
				if (arg2 - 1 >= 0) {

					HashMap<String, String> map = adapter.getItem(arg2 - 1);
					Intent it = new Intent(MyOrders.this, MyOrdersDetails.class);
					it.putExtra("map", map);
					it.putExtra("item_index", arg2 - 1);
					startActivityForResult(it, 1);
				}
			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 0 carries one order map to append; what 1 carries the total page count in arg1
			// and ends loading. Handling both here keeps adapter and list changes on the main
			// thread.
			switch (msg.what) {
				case 0:
					HashMap<String, String> itemHashMap = (HashMap<String, String>) msg.obj;
					adapter.Additem(itemHashMap);
					Log.d("bj==", "add item");
					break;
				case 1:
					maxpage = msg.arg1;
					orderlist.stopLoadMore();
					orderlist.stopRefresh();
					break;
				default:
					break;
			}
		}
	};

	// 用来获取数据的线程
	Runnable runnable = new Runnable() {

		@Override
		public synchronized void run() {
			String result = HttpInvoker.HttpGetMethod("http://203.0.113.10/app//index.php/Index/Api/myorders/uid/" + uid + "/p/" + page);
			JSONObject jsonObject;
			boolean loaded = false;
			try {
				if (result != null) {
					jsonObject = new JSONObject(result);
					JSONArray jsonArray = null;
					if (jsonObject.has("result")) {
						jsonArray = jsonObject.getJSONArray("result");
						// An empty array posts no items and no total, but page still advances
						// below and the fallback message ends loading.
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject order = jsonArray.getJSONObject(i);
								for (Iterator<String> keysIterator = order.keys(); keysIterator.hasNext();) {
									String key = keysIterator.next();
									map.put(key, order.getString(key));
								}

								Message message = new Message();
								message.what = 0;
								message.obj = map;
								handler.sendMessage(message);
							}

							Message message = new Message();
							message.what = 1;// 说明转换成功
							message.arg1 = jsonObject.getInt("totalpage");
							handler.sendMessage(message);
							loaded = true;
						}
						page++;
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			// 失败或空页也结束加载，总页数不变
			if (!loaded) {
				handler.sendMessage(handler.obtainMessage(1, maxpage, 0));
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					data.getIntExtra("index", -1);
					break;

				default:
					break;
			}

		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
