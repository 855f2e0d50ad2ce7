/*
 * Shows the user's feedback list with paged loading, a box to submit new feedback, and an
 * auto-rotating ad banner above them. Each network call runs on a new background thread and posts
 * its outcome to a Handler, whose handleMessage runs on the main thread and updates the views.
 * handlerfeedbacklist adds fetched rows and updates maxpage, handlerfeedback reports a submit, and
 * handleradj builds the banner. The page and maxpage fields drive paging, and the banner runnable
 * r re-posts itself every five seconds until onDestroy removes it.
 */
package com.lin.home.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lin.adapter.AdjAdapter;
import com.lin.adapter.FeedbackAdapter;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.Adjbean;
import com.lin.util.ListViewHeight;
import com.lin.util.LoadImage;
import com.lin.view.AdjPopupWindow;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

	/**
	 * Root view from onCreateView, kept so onActivityCreated can look up the content box and
	 * submit button inside it.
	 */
	private View view;
	private EditText content;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	private String uid;
	private FeedbackAdapter adapter;
	/**
	 * Next page number to request; starts at 1 and is raised by the fetch thread only after a
	 * reply parses fully.
	 */
	private int page = 1;
	/**
	 * Last page number the server reported; starts at 1 so the first load-more is allowed.
	 */
	private int maxpage = 1;
	private ViewPager pager;
	private RadioGroup group;
	private ProgressBar progressbar;
	private List<View> adj_data;
	/**
	 * Ad rows parsed on the background thread in getadj and read later on the main thread by
	 * handleradj; null when parsing gave nothing.
	 */
	private List<HashMap<String, String>> adj_list;
	private AdjAdapter pagerAdapter;
	private Dialog dialog;
	private View dialogView;
	private ImageButton close;
	private ImageView imageView;
	private int w;
	private int h;
	private CustomListView listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_feedback, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager_adj);
		group = (RadioGroup) view.findViewById(R.id.group_adj);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar_adj);

		listview = (CustomListView) view.findViewById(R.id.listview);
		// Only pull-up loading is active; onRefresh below is empty.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		adapter = new FeedbackAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		listview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Example: if the server reports page 3, loads continue while page is 2 or 3; once
				// page reaches 4 the spinners stop and the footer text is set instead.
				if (page <= maxpage) {
					getfeedback();
				} else {
					listview.stopLoadMore();
					listview.stopRefresh();
					listview.SetFootText("下面已经没有了");
				}

			}
		});

		// getfeedback reads uid from preferences itself, so this first fetch does not depend on
		// onActivityCreated having run.
		getfeedback();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		/* 广告图调用 */
		getadj();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = getActivity().getSharedPreferences("userInfo",
				getActivity().MODE_PRIVATE);
		uid = sp.getString("uid", "");
		content = (EditText) view.findViewById(R.id.content);
		view.findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Whitespace-only input is rejected with a toast and nothing is sent.
						if (content.getText().toString().trim().equals("")) {
							Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
						} else {
							add_feedback();
						}

					}
				});
	}

	// 提交
	private void add_feedback() {
		// uid is re-read on every submit, so the value currently stored is the one sent.
		sp = getActivity().getSharedPreferences("userInfo",
				getActivity().MODE_PRIVATE);
		uid = sp.getString("uid", "");
		boolean http = Network.HttpTest(getActivity());
		// With no network nothing happens and no dialog is shown.
		if (http) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// the feedback text is query-encoded so that characters like '&' or spaces survive
					String url = "http://203.0.113.10/yuejia/"
							+ "index.php/Index/Api/add_useropin?uid=" + uid
							+ "&content="
							+ Uri.encode(FeedbackFragment.this.content.getText().toString());
					String result = HttpInvoker.HttpGetMethod(url);
					// The message belongs to handlerfeedback, so the reply is handled on the main
					// thread, where views may be touched.
					Message message = handlerfeedback.obtainMessage();
					message.obj = result;
					handlerfeedback.sendMessage(message);
				}
			}).start();

		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerfeedback = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the reply is examined, so it closes on every reply,
			// including null.
			if (progressDialog != null)
				progressDialog.dismiss();
			String result = (String) msg.obj;
			// Only the codes 1111, 1115 and 1116 produce a toast; any other reply, or null, just
			// closes the dialog.
			if (result != null) {
				if (result.equals("1111")) {
					Toast.makeText(getActivity(), "唯一吗错误",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1115")) {
					Toast.makeText(getActivity(), "反馈成功",
							Toast.LENGTH_SHORT).show();
					// The new entry is built from the text still in the box with an empty reply,
					// passed to Additemkaitou, and only then is the box cleared; clearing first
					// would add empty content.
					HashMap<String, String> item=new HashMap<String, String>();
					item.put("content", FeedbackFragment.this.content.getText().toString());
					item.put("reply_content","");
					adapter.Additemkaitou(item);
					FeedbackFragment.this.content.setText("");
				} else if (result.equals("1116")) {
					Toast.makeText(getActivity(), "反馈失败",
							Toast.LENGTH_SHORT).show();
				}

			}

		};
	};

	/* 广告图 */

	private void getadj() {
		boolean http = Network.HttpTest(getActivity());
		if (http) {
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/yuejia/"
							+ "index.php/Index/Api/getadj/position/1";
					String result = HttpInvoker.HttpGetMethod(url);
					// Parsing happens off the main thread; handleradj checks the result for null.
					adj_list = AnalyticalJSON.getadj(result);
					Adjbean adjsbean = new Adjbean();
					adjsbean.setAdj1(adj_list);
					Message message = handleradj.obtainMessage();
					handleradj.sendMessage(message);

				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handleradj = new Handler() {
		public void handleMessage(Message msg) {

			// Without ads the pager and its progress bar are hidden.
			if (adj_list == null) {
				pager.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			} else {
				setadjadapter();
			}

		};
	};
	
	/**
	 * Index of the banner page r shows next; it wraps to 0 at the number of pages.
	 */
	private int handlerzdgg_index = 0;
	@SuppressWarnings("deprecation")
	private void setadjadapter() {

		adj_data = new ArrayList<View>();
		// For each ad row: inflate a page, start its image load, wire the click, and add a radio
		// button whose id equals the page index, which checkedListener and r depend on.
		for (int i = 0; i < adj_list.size(); i++) {
			final int index = i;
			// 初始化布局
			if (getActivity() == null) {
				return;
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pager_item, null);
			// 初始化控件
			ImageView adj_image = (ImageView) view.findViewById(R.id.image);
			// The last argument is true only for the first page.
			LoadImage.DownImageadj2 asyncImageLoader = new LoadImage.DownImageadj2(adj_image,
					getActivity(), pager, (i == 0 ? true : false));
			String uri = "http://203.0.113.10/yuejia/" + "Uploads/"
					+ adj_list.get(i).get("image");
			asyncImageLoader.execute(uri);
			adj_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("FeedbackFragment", "type=="+adj_list.get(index).get("type"));
					if (adj_list.get(index).get("type").equals("1")) {
						Uri content_url = Uri.parse("http://"
								+ adj_list.get(index).get("url"));
						Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(content_url);
						startActivity(intent);
					} else if (adj_list.get(index).get("type").equals("3")) {
						Intent it = new Intent(getActivity(),
								Activity_New_GroupBuy_Details.class);
						it.putExtra("goods_id", adj_list.get(index)
								.get("good_id"));
						startActivity(it);
					} else if (adj_list.get(index).get("type").equals("2")) {
					}
				}
			});
			adj_data.add(view);
			RadioButton button = new RadioButton(getActivity());
			button.setId(i);
			group.addView(button);
		}
		pagerAdapter = new AdjAdapter(adj_data);

		pager.setAdapter(pagerAdapter);
		// The two listeners keep pager and radios in step: a new page checks its radio, and a
		// checked radio moves the pager.
		group.setOnCheckedChangeListener(checkedListener);
		pager.setOnPageChangeListener(pageListener);
		progressbar.setVisibility(View.GONE);
		// Starts the rotation at once; r then schedules its own next run.
		handler.post(r);
	}

	/**
	 * Example with 3 ads: shows page 0, then 1, 2, 0, and so on, each after 5 seconds; the index
	 * is advanced after showing and reset when it reaches the size.
	 */
	Runnable r = new Runnable() {
		@Override
		public void run() {
			group.check(handlerzdgg_index);
			pager.setCurrentItem(handlerzdgg_index);
			handlerzdgg_index++;
			if (handlerzdgg_index == adj_data.size()) {
				handlerzdgg_index = 0;
			}
			handler.postDelayed(r, 5000);
		}
	};
	
	@Override
	public void onDestroy() {
		// Removing the pending run stops the rotation once the fragment is destroyed.
		if (r != null)
			handler.removeCallbacks(r);
		super.onDestroy();
	}

	/* 广告图 */

	/* 反馈 */
	private void getfeedback() {
		sp = getActivity().getSharedPreferences("userInfo",
				getActivity().MODE_PRIVATE);
		uid = sp.getString("uid", "");
		boolean http = Network.HttpTest(getActivity());
		if (http) {
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String url = "http://203.0.113.10/yuejia/"
							+ "index.php/index/Index/myfeek?uid="+ uid + "&p=" + page;
					String result = HttpInvoker.HttpGetMethod(url);
					// Each row is sent as its own what=2 message with a map of all its fields as
					// strings; after the rows a what=1 message carries the server's page number.
					try {
						// 请求失败与解析失败一样：结束加载，页码不变
						if (result == null) {
							// A missing reply takes the same path as a parse failure.
							throw new JSONException("no answer");
						}
						JSONObject jsonObject = new JSONObject(result);
						// A reply without "result" or with an empty array adds no rows but still
						// needs "page"; if "page" is missing getInt throws and the catch path
						// runs, leaving page unchanged.
						if (jsonObject.has("result")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("result");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject itemJsonObject = jsonArray
											.getJSONObject(i);
									HashMap<String, String> itemHashMap = new HashMap<String, String>();
									Iterator<String> it = itemJsonObject.keys();
									while (it.hasNext()) {
										String key = it.next();
										String value = itemJsonObject
												.getString(key);
										itemHashMap.put(key, value);
									}
									Message msg = new Message();
									msg.what = 2;
									msg.obj = itemHashMap;
									handlerfeedbacklist.sendMessage(msg);
								}
							}
						} 
						Message message=new Message();
						message.what=1;
						message.arg1=jsonObject.getInt("page");
						handlerfeedbacklist.sendMessage(message);
						page++;
					} catch (JSONException e) {
						Log.d("FeedbackFragment", "e=="+e.getMessage());
						e.printStackTrace();
						// arg1 carries the current maxpage, so it stays the same while the
						// load-more spinner stops; page is unchanged, so the next load-more
						// retries the same page.
						handlerfeedbacklist.sendMessage(handlerfeedbacklist.obtainMessage(1, maxpage, 0));
					}
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerfeedbacklist = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// maxpage is replaced by the server's value, so onLoadMore's check follows the
				// latest reply.
				maxpage=msg.arg1;
				listview.stopLoadMore();
				listview.stopRefresh();
				// Recomputes the list's height from its children after each batch.
				ListViewHeight.setListViewHeightBasedOnChildren(listview, 2);
				break;
			case 2:
				@SuppressWarnings("unchecked")
				HashMap<String, String> itemHashMap = (HashMap<String, String>) msg.obj;
				// Rows arrive one message at a time, in the order the server listed them.
				adapter.Additem(itemHashMap);
				break;
			}
		};
	};

	/* 反馈 */

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			group.check(arg0);
		}
	};

	// RadioGroup 选中状态改变监听
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			pager.setCurrentItem(checkedId);
		}
	};
	/**
	 * Used to post and cancel the banner runnable r on the main thread; its handleMessage changes
	 * no state.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int id=msg.what;
		}
	};

	
	@SuppressLint("HandlerLeak")
	Handler handlerdialog = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null)
				progressDialog.dismiss();
			if (msg.obj != null) {
				Bitmap bit = (Bitmap) msg.obj;
				AdjPopupWindow menuWindow = new AdjPopupWindow(getActivity(),
						bit);
				menuWindow.showAtLocation((View)getActivity().findViewById(
						R.id.LinearLayout1), Gravity.CENTER, 0, 0);

			}
		};
	};
}
