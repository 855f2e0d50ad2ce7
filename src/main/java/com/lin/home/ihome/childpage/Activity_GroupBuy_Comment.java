/*
 * Shows the comments for the good whose id arrives in the launching intent. A background thread
 * fetches them over HTTP and parses the JSON result array into string maps with paragraph and
 * break tags removed. Each map is posted to the handler, which adds it to the adapter on the main
 * thread, and a final message resizes the list. The add button opens Activity_AddComment for a
 * result, and a RESULT_OK return clears the list and fetches again.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lin.adapter.CommentAdapter;
import com.lin.http.HttpInvoker;
import com.lin.util.ListViewHeight;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_GroupBuy_Comment extends Activity {

	private CommentAdapter adapter;
	private CustomListView commentlist;
	private ImageButton addnew;
	private boolean ispingjia = false;
	/**
	 * What 0 carries one parsed comment. What 1 follows the last comment of a fetch and resizes
	 * the list to the adapter's item count.
	 */
	private Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			case 0:	//添加

				adapter.Additem((HashMap<String, String>) msg.obj);
				Log.d("bj==", "add item");
				break;
			case 1:
				// Messages from one thread arrive in the order sent, so every comment of that
				// fetch is already in the adapter when this runs.
				ListViewHeight.setListViewHeightBasedOnChildren(commentlist,adapter.getCount());
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy_comment);
		ispingjia = getIntent().getBooleanExtra("ispingjia", false);
		((TextView)findViewById(R.id.tvTop_withbackbutton)).setText("评论列表");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		commentlist=(CustomListView)findViewById(R.id.customListView1);
		commentlist.setPullLoadEnable(false);
		// Both pull gestures are disabled, so the list reloads only through onActivityResult.
		commentlist.setPullRefreshEnable(false);
		commentlist.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter = new CommentAdapter(this);
		commentlist.setAdapter(adapter);
		addnew = (ImageButton)findViewById(R.id.add_new_comment);
		addnew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Activity_GroupBuy_Comment.this,Activity_AddComment.class);
				// Forwards the good_id and order_id extras this screen received.
				intent.putExtra("good_id", getIntent().getStringExtra("good_id"));
				intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
				startActivityForResult(intent, 0);
			}
		});
		new Thread(runnable).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return reloads. The adapter is emptied first so refetched comments do
		// not appear twice, and any other result keeps the current list.
		if (resultCode == Activity.RESULT_OK) {
			adapter.DataClear();
			new Thread(runnable).start();
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a plain thread, and the request path ends with the good_id extra. A null
			// response leaves the list unchanged.
			String resultString = HttpInvoker.HttpGetMethod("http://203.0.113.10/app//index.php/Index/Api/comment/id/"+
					getIntent().getStringExtra("good_id"));

			try {
				if (resultString != null) {
					JSONObject object = new JSONObject(resultString);
					if (object.has("result")) {
						JSONArray array = object.getJSONArray("result");
						// An absent or empty result array sends no messages at all, so the height
						// is not recalculated either.
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								HashMap<String,String> item = new HashMap<String,String>();
								JSONObject object2 = array.getJSONObject(i);
								Iterator<String> keysIterator = object2.keys();
								while (keysIterator.hasNext()) {
									String key = keysIterator.next();
									// Every field is read as text and its tags stripped in this
									// order: for example "<p>Nice<br/>price</p>" loses "</p>",
									// then "<p>", then "<br/>", and becomes "Niceprice".
									item.put(key, object2.getString(key).replaceAll("</p>", "").replaceAll("<p>", "").
											replaceAll("<br>", "").replaceAll("<br/>", ""));
								}
								Message msg = new Message();
								msg.what = 0;
								msg.obj = item;
								// Each comment is posted on its own message, so rows appear one by
								// one as the handler adds them.
								handler.sendMessage(msg);
							}
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed response stops parsing at that point. Comments already posted stay,
				// and the height message is not sent.
				e.printStackTrace();
			}
		}
	};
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
