/*
 * Lets a signed-in user post a star rating and a text comment on an order item. The values go out
 * as path segments of one GET request sent on a worker thread. The uid comes from the "userInfo"
 * preferences, and the item, goods and order ids come from the launching intent. The reply is
 * handed back to the UI thread through a Handler. On success the screen closes any open order
 * screens and reopens the order list.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.home.personal.childpage.MyOrders;
import com.lin.home.personal.childpage.MyOrdersDetails;
import com.lin.http.HttpInvoker;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Activity_AddComment extends Activity
{
	private Button sendbutton;
	private RatingBar ratingbar;
	private EditText conntent;
	private Handler handler;
	private ProgressDialog progressDialog;
	private String uid;
	/**
	 * Taken from the "index" extra in onCreate; -1 when the launching intent has no such extra.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy_addcomment);
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("发表评论");

		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		index = getIntent().getIntExtra("index", -1);

		sendbutton = (Button) findViewById(R.id.send);
		ratingbar = (RatingBar) findViewById(R.id.ratingBar1);
		conntent = (EditText) findViewById(R.id.content);
		// Null when no uid has been saved, which makes the send button stop before any request is
		// made.
		uid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("uid", null);
		// Created on the UI thread, so runnables posted from the worker thread run there and may
		// touch views and dialogs.
		handler = new Handler();
		sendbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// An empty comment or a missing uid both stop here with the same prompt; text made
				// only of spaces still passes.
				if (conntent.getText().toString().equals("") || uid == null)
				{
					Toast.makeText(Activity_AddComment.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				progressDialog = new ProgressDialog(Activity_AddComment.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("提交评论中...");
				progressDialog.show();
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						String getUrl;
						try
						{
							// Encoded as UTF-8 so spaces, slashes and non-ASCII text stay inside
							// the single content path segment.
							String str=URLEncoder.encode(conntent.getText().toString(), "UTF-8");
							String goods = getIntent().getStringExtra("good_id"), order = getIntent().getStringExtra("order_id");
							// The goods_id and order_id segments are appended only when their
							// extras exist. The score is the float rating, so four stars is sent
							// as "4.0".
							getUrl = "http://203.0.113.10/portal/index.php/Index/Api/addcomment/uid/" + uid + "/id/" + getIntent().getStringExtra("rec_id") + "/content/" + str
									+ "/score/" + ratingbar.getRating() + (goods == null ? "" : "/goods_id/" + goods) + (order == null ? "" : "/order_id/" + order);

							String result = HttpInvoker.HttpGetMethod(getUrl);

							// Only the exact reply string "1508" counts as success; any other
							// reply shows the failure toast and leaves the screen open.
							if (result.equals("1508"))
							{
								handler.post(new Runnable()
								{

									@Override
									public void run()
									{
										if (progressDialog != null)
										{
											progressDialog.dismiss();
										}
										Toast.makeText(Activity_AddComment.this, "评论成功", Toast.LENGTH_SHORT).show();
										// Both order screens are finished through their static
										// references before a fresh MyOrders starts, so the new
										// list replaces them rather than stacking on top.
										if (MyOrdersDetails.activity != null)
										{
											MyOrdersDetails.activity.finish();
										}
										if (MyOrders.activity != null)
										{
											MyOrders.activity.finish();
										}
										Intent it = new Intent(Activity_AddComment.this, MyOrders.class);
										startActivity(it);
										finish();
									}
								});
							}
							else
							{
								handler.post(new Runnable()
								{

									@Override
									public void run()
									{
										if (progressDialog != null)
										{
											progressDialog.dismiss();
										}
										Toast.makeText(Activity_AddComment.this, "评论失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (UnsupportedEncodingException e)
						{
							if (progressDialog != null)
							{
								progressDialog.dismiss();
							}
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports the start and end of this screen's session to Umeng analytics, paired with
		// onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
