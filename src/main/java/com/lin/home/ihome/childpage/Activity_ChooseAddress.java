/*
 * Lists cities fetched from the server and lets the user pick one. A plain pick goes on to the
 * community list, while a launch with iszwfw saves the city and opens district selection instead.
 * Each fetch runs on a worker thread that stores the parsed list in city_list and then messages
 * handlerCity. On the UI thread, handlerCity dismisses any dialog and rebuilds the rows through
 * setInfo. The activity stores itself in a static field so the community screen can close it after
 * a choice.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.adapter.ChooseAddressViewAdapter;
import com.lin.home.government.ChoiceDistrictActivity;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ParserError")
public class Activity_ChooseAddress extends Activity
{
	/**
	 * Set in onCreate; Activity_ChooseQuarters finishes this screen through it once a community
	 * has been picked.
	 */
	static Activity activity;

	private TextView textview;
	private EditText et_search_keyword;
	private ChooseAddressViewAdapter adapter;
	private ListView listView;
	/**
	 * Row models rebuilt from city_list on each load; cleared first, so a search replaces the rows
	 * rather than adding to them.
	 */
	private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();
	private List<HashMap<String, String>> city_list;
	private ProgressDialog progressDialog;
	private boolean iszwfw = false;
	private SharedPreferences sp;
	private String quarters_id;
	private String city_id;

	@SuppressLint("HandlerLeak")
	Handler handlerCity = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// progressDialog exists only after a search has run; the first load relies on the
			// layout's progress bar instead.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// A null parse result leaves an empty list and hides the progress bar rather than
			// keeping the previous rows.
			if (city_list == null)
			{
				mlistInfo.clear();
				adapter = new ChooseAddressViewAdapter(Activity_ChooseAddress.this);
				listView.setAdapter(adapter);
				adapter.setList(mlistInfo);
				findViewById(R.id.progressbar).setVisibility(View.GONE);
			}
			else
			{
				setInfo();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseaddress);
		activity = this;
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		iszwfw = getIntent().getBooleanExtra("iszwfw", false);
		quarters_id = getIntent().getStringExtra("quarters_id");
		city_id = getIntent().getStringExtra("city_id");
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择城市  ");

		et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				progressDialog = new ProgressDialog(Activity_ChooseAddress.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("搜索中...");
				// Not cancelable, so the user waits for the reply that dismisses it in
				// handlerCity.
				progressDialog.setCancelable(false);
				progressDialog.show();
				getCityQuarters("http://203.0.113.10/portal/index.php/index/Userapi/selectCity?city_name=" + et_search_keyword.getText().toString());
			}
		});

		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview_chooseaddress);
		// Initial load of the full city list; the search button later reuses the same path with a
		// filtered URL.
		getCityQuarters("http://203.0.113.10/portal/index.php/index/Userapi/getCity");
	}

	private void getCityQuarters(final String url)
	{
		// When offline no thread starts and the handler never runs, so only an open search dialog
		// is closed and the progress bar stays visible.
		if (Network.HttpTest(this))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					// Written on the worker thread and read in handleMessage only after the
					// message has been delivered.
					city_list = AnalyticalJSON.getCity(HttpInvoker.HttpGetMethod(url));
					Message message = handlerCity.obtainMessage();
					handlerCity.sendMessage(message);
				}
			}).start();
		} else if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	public void setInfo()
	{
		mlistInfo.clear();
		// Rows keep city_list order, so a clicked position indexes straight back into city_list,
		// e.g. row 2 gives city_list.get(2).get("id").
		for (int i = 0; i < city_list.size(); i++)
		{
			Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
			information.setTitle(city_list.get(i).get("name"));
			mlistInfo.add(information);
		}
		adapter = new ChooseAddressViewAdapter(this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		findViewById(R.id.progressbar).setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent();
				if (iszwfw)
				{
					// Saves the chosen city's id under city_id_zwfw and passes it on together with
					// the incoming quarters_id.
					sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("city_id_zwfw", city_list.get(position).get("id"));
					editor.commit();
					it.setClass(Activity_ChooseAddress.this, ChoiceDistrictActivity.class);
					it.putExtra("quarters_id", quarters_id);
					it.putExtra("city_id", city_list.get(position).get("id"));
				} else
				{
					it.setClass(Activity_ChooseAddress.this, Activity_ChooseQuarters.class);
					// Passes the whole city map, whose "id" entry the community screen uses for
					// both of its requests.
					it.putExtra("map", (Serializable) city_list.get(position));
				}

				startActivity(it);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports the start and end of this screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
