/*
 * Shows the ordered goods that have not been reviewed yet and submits one comment per item. The
 * Intent extra "map" carries a "goods" JSON array string, and each object is flattened into a
 * string map. Only entries whose evaluation_status is "0" go into pinlun_data, which
 * AddCommentAdapter displays. On submit, pinglun walks the items in order, sending one request at
 * a time and moving on only after the previous one succeeds. After the last item it finishes any
 * open MyOrders screen, starts a fresh one and closes this screen.
 */
package com.lin.home.personal.childpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.AddCommentAdapter;
import com.lin.http.HttpInvoker;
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

public class AddComment extends Activity {
	private List<HashMap<String, String>> goods_data;
	private HashMap<String, String> map;
	private ListView listview;
	private Button determine;
	private AddCommentAdapter adapter;
	private List<HashMap<String, String>> pinlun_data;
	private ProgressDialog progressDialog;
	private String uid;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcomment);
		SharedPreferences sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		// If parsing throws JSONException, the objects parsed before the error stay in goods_data.
		map = (HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		try {
			goods_data = new ArrayList<HashMap<String, String>>();
			JSONArray array = new JSONArray(map.get("goods"));
			if (array.length() > 0) {
				HashMap<String, String> item;
				for (int i = 0; i < array.length(); i++) {
					item = new HashMap<String, String>();
					JSONObject itemObject = array.getJSONObject(i);
					Iterator<String> keysIterator = itemObject.keys();
					while (keysIterator.hasNext()) {
						String key = keysIterator.next();
						item.put(key, itemObject.getString(key));
					}
					goods_data.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pinlun_data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < goods_data.size(); i++) {
			// Example: three goods with statuses "0", "1" and "0" give two rows, and pinlun_data
			// indexes match the adapter's row positions.
			if (goods_data.get(i).get("evaluation_status").equals("0")) {
				pinlun_data.add(goods_data.get(i));
			}
		}
		((TextView) this.findViewById(R.id.tvTop_withbackbutton)).setText("发表评论");
		this.findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AddComment.this.finish();
			}
		});
		determine = (Button) findViewById(R.id.determine);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AddCommentAdapter(this, pinlun_data);
		listview.setAdapter(adapter);
		handler = new Handler();

		determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission proceeds only when isnull() returns true; otherwise the toast is
				// shown and nothing is sent.
				if (!adapter.isnull()) {
					Toast.makeText(AddComment.this, "至少有一个评论内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = new ProgressDialog(AddComment.this);
					progressDialog.setTitle("提示");
					progressDialog.setMessage("提交评论中...");
					progressDialog.show();
					// index is not reset here, so a retry after a failure resumes at the item that
					// failed.
					pinglun(index);
				}
			}
		});
	}

	/**
	 * Position of the item currently being submitted; it advances only on the main thread.
	 */
	private int index = 0;

	// Submits the comments one after another, skipping empty ones, and finishes after the last
	private void pinglun(final int i) {
		// An empty comment is skipped without a request, and the same finish-or-advance logic as
		// the success path runs.
		if (adapter.getcontent(i).equals("")) {
			if (index == pinlun_data.size() - 1) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(AddComment.this, "评论成功", Toast.LENGTH_SHORT).show();
				if (MyOrders.activity != null) {
					MyOrders.activity.finish();
				}
				Intent intent = new Intent(AddComment.this, MyOrders.class);
				startActivity(intent);
				finish();
			} else {
				index++;
				if (index < pinlun_data.size()) {
					pinglun(index);
				}
			}
		} else {
			new Thread() {
				public void run() {
					try {
						// The comment is URL-encoded as UTF-8 because it becomes a path segment;
						// rec_id and the rating are inserted as they are.
						String content = URLEncoder.encode(adapter.getcontent(i), "UTF-8");
						final String url = "http://203.0.113.10/app/index.php/Index/Api/addcomment/uid/" + uid
								+ "/id/" + pinlun_data.get(i).get("rec_id") + "/content/" + content + "/score/" + adapter.getratingBar1(i);
						String result = HttpInvoker.HttpGetMethod(url);
						// Only "1508" counts as success; any other reply stops the chain with the
						// remaining items unsent. Trace with three items where the second is
						// empty: item 0 is sent and succeeds, index becomes 1; item 1 is skipped,
						// index becomes 2; item 2 is sent and succeeds, and because 2 equals size
						// minus 1 the screen finishes.
						if (result.equals("1508")) {
							// handler was created in onCreate, so these runnables update views and
							// index on the main thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (index == pinlun_data.size() - 1) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Toast.makeText(AddComment.this, "评论成功", Toast.LENGTH_SHORT).show();
										if (MyOrders.activity != null) {
											MyOrders.activity.finish();
										}
										Intent intent = new Intent(AddComment.this, MyOrders.class);
										startActivity(intent);
										finish();
									} else {
										index++;
										if (index < pinlun_data.size()) {
											pinglun(index);
										}
									}
								}
							});
						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									Toast.makeText(AddComment.this, "评论失败", Toast.LENGTH_SHORT).show();
								}
							});

						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in the paired onPause call.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
