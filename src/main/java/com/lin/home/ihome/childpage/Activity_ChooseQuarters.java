/*
 * Second step of city selection: lists the communities of the city passed in as the "map" extra
 * and returns the chosen one to the main screen. Fetches run on a worker thread into
 * quarters_list, and handlerquarters then dismisses any dialog and rebuilds the rows through
 * setInfo on the UI thread, as on the city screen. Picking a row finishes the existing
 * MainActivity, this screen and the city screen. It then starts a new MainActivity carrying the
 * community, the city and the "choosecity" marker.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.adapter.ChooseAddressViewAdapter;
import com.lin.appstart.MainActivity;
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
public class Activity_ChooseQuarters extends Activity
{
	private TextView textview;
	private EditText et_search_keyword;
	private ChooseAddressViewAdapter adapter;
	private ListView listView;
	private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();
	private List<HashMap<String, String>> quarters_list;
	private ProgressDialog progressDialog;
	/**
	 * City row from Activity_ChooseAddress; its "id" entry scopes both the listing request and the
	 * search request.
	 */
	private HashMap<String, String> citymap;

	@SuppressLint("HandlerLeak")
	Handler handlerquarters = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// A null result clears the rows and hides the progress bar instead of calling setInfo.
			if (quarters_list == null)
			{
				mlistInfo.clear();
				adapter = new ChooseAddressViewAdapter(Activity_ChooseQuarters.this);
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
		// The extra must be present, since citymap.get runs below in onCreate and in the search
		// handler without a null check.
		citymap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择小区 ");

		et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);

		findViewById(R.id.search).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				progressDialog = new ProgressDialog(Activity_ChooseQuarters.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("搜索中...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				// Search narrows results to communities of the same city, matched by the typed
				// community name.
				getCityQuarters("http://203.0.113.10/portal/index.php/index/Userapi/selectComm?city_id=" + citymap.get("id") + "&communty_name="
						+ et_search_keyword.getText().toString());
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
		getCityQuarters("http://203.0.113.10/portal/index.php/index/Userapi/getCommunity?city_id=" + citymap.get("id"));
	}

	private void getCityQuarters(final String url)
	{
		// When offline nothing is fetched and the handler never runs; only a search dialog, if one
		// is open, is dismissed.
		if (Network.HttpTest(this))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					quarters_list = AnalyticalJSON.getQuarters(HttpInvoker.HttpGetMethod(url));
					Message message = handlerquarters.obtainMessage();
					handlerquarters.sendMessage(message);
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
		for (int i = 0; i < quarters_list.size(); i++)
		{
			Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
			// Each row shows the community_name value, and its position maps back to the same map
			// in quarters_list when clicked.
			information.setTitle(quarters_list.get(i).get("community_name"));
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
				// The old main screen is finished and a new one started with the selection as
				// extras; finishing both pickers afterwards removes them from the back stack.
				MainActivity.activity.finish();
				Intent it = new Intent(Activity_ChooseQuarters.this, MainActivity.class);
				it.putExtra("quartersmap", (Serializable) quarters_list.get(position));
				it.putExtra("citymap", citymap);
				it.putExtra("intent", "choosecity");
				startActivity(it);
				finish();
				Activity_ChooseAddress.activity.finish();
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
