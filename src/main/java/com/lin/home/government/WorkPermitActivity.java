/*
 * Lists the work-permit categories of one district page by page and opens the matching item list
 * when a category is tapped. onCreate builds the category query from the district id and calls
 * getHorn, which fetches one page on a worker thread and reports to handlerHorn. The first page
 * sets up the adapter, the click listener and the load-more listener. Each later page, requested
 * through onLoadMore, is appended to the shared data list. The fields index and data carry the
 * paging state between these calls.
 */
package com.lin.home.government;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lin.home.ihome.childpage.Activity_Loadspeaker;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.ListViewHeight;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkPermitActivity extends Activity {
	private CustomListView listView;
	private TextView textview;
	private String titles;
	private WorkPermitAdapter adapter;
	private String quarters_id;
	private String city_id;
	private String district_id;
	private LinearLayout content;
	private RelativeLayout progressbar;
	/**
	 * The first page's list is stored here as is; later pages are appended to it. Its first row's
	 * "page" value is read as the total page count.
	 */
	private List<HashMap<String, String>> data;
	/**
	 * A one-based page number sent as the p parameter; onLoadMore increments it before each
	 * further request.
	 */
	private int index = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadspeaker);
		titles = getIntent().getStringExtra("titles");
		city_id= getIntent().getStringExtra("city_id");
		district_id = getIntent().getStringExtra("district_id");
		quarters_id = getIntent().getStringExtra("quarters_id");
		progressbar = (RelativeLayout) findViewById(R.id.progressbar);
		content = (LinearLayout) findViewById(R.id.content);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText(titles);
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (CustomListView) findViewById(R.id.loadspeakerlistView);
		// The district id is sent as rid; the page number is appended later in getHorn.
		String url = "http://203.0.113.10/app/index.php/index/Index/papers_class?rid="+district_id;
		getHorn(url);
	}

	/**
	 * 获取喇叭
	 */
	private void getHorn(final String url) {
		// When offline nothing is requested, so the progress bar stays shown and the content stays
		// hidden.
		boolean flat = Network.HttpTest(this);
		if (flat == true) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<HashMap<String, String>> data1 = AnalyticalJSON
							.papers_class(HttpInvoker.HttpGetMethod(url
									+ "&p=" + index));
					// The first page goes straight into data, and the base url is sent back (what
					// 0) so the handler can reuse it for load-more. Later pages send the fetched
					// list itself (what 1) so it is appended on the main thread.
					if (index == 1) {
						data = data1;
						Message message = handlerHorn.obtainMessage();
						message.obj = url;
						message.what = 0;
						handlerHorn.sendMessage(message);
					} else {
						Message message = handlerHorn.obtainMessage();
						message.obj = data1;
						message.what = 1;
						handlerHorn.sendMessage(message);
					}
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerHorn = new Handler() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			// A null later page adds nothing, but the adapter is still notified and the load
			// indicators are still stopped.
			if (msg.what == 1) {
				List<HashMap<String, String>> data1 = (List<HashMap<String, String>>) msg.obj;
				if (data1 != null) {
					for (int i = 0; i < data1.size(); i++) {
						data.add(data1.get(i));
					}
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
				// Recomputes the list's height after rows are added, passing 10 as it does on the
				// first page.
				ListViewHeight.setListViewHeightBasedOnChildren(listView,10);
			} else {
				final String url = (String) msg.obj;
				progressbar.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				// When the first page is empty or null the content is shown with no adapter, and
				// no click or load-more listeners are attached.
				if(data != null && data.size() !=0){
					Log.d("debug", "page=="+Integer.parseInt(data.get(0).get("page")));
					adapter = new WorkPermitAdapter(WorkPermitActivity.this,data);
					// Only loading more is enabled; pulling to refresh is turned off.
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(false);
					listView.setDividerHeight(10);
					listView.setAdapter(adapter);
					ListViewHeight.setListViewHeightBasedOnChildren(listView,10);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent it = new Intent(WorkPermitActivity.this,Activity_Loadspeaker.class);
							it.putExtra("titles", "办事办证");
							it.putExtra("quarters_id", "");
							it.putExtra("district_id", district_id);
							it.putExtra("city_id", city_id);
							// The click position is reduced by one before it indexes data.
							it.putExtra("class_id", data.get(position-1).get("id"));
							startActivity(it);
						}
					});
					listView.setXListViewListener(new IXListViewListener() {

						@Override
						public void onRefresh() {
							// Only stamps the refresh time and stops the indicators; nothing is
							// reloaded.
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
							listView.setRefreshTime(sdf.format(new Date()));
							Log.d("debug", "onRefresh");
							listView.stopLoadMore();
							listView.stopRefresh();
						}

						@Override
						public void onLoadMore() {
							Log.d("debug", "onLoadMore");
							// Loads the next page only if every page so far came back full and
							// pages remain. For example, with index 1, 10 rows and a page count of
							// "3", index becomes 2 and p=2 is requested. If a page returns fewer
							// than 10 rows, the size no longer equals index*10 and the end-of-list
							// footer is shown instead.
							if (data.size() == index*10 && index<Integer.parseInt(data.get(0).get("page"))) {
								index += 1;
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
		};
	};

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
		// Paired with the MobclickAgent.onResume call above to close the visit's timing.
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
