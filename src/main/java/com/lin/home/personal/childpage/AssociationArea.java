/*
 * Shows the communities linked to the user whose uid is stored in the "userInfo" preferences, in
 * one of two modes chosen by the "isquehuan" intent extra. In the default mode it loads the
 * relation info and offers a way to add a link. In the other mode it loads the relation list, and
 * tapping a row saves that community and restarts MainActivity. getAssociatArea fetches on a
 * worker thread into the shared data field and then posts an empty message. handlerAssociatArea
 * reads that field on the UI thread to bind an adapter or show the empty view.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lin.adapter.AssociationAreaAdapter;
import com.lin.adapter.AssociationAreaAdapter1;
import com.lin.appstart.MainActivity;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class AssociationArea  extends Activity{
	
	private SharedPreferences sp;
	private String uid;
	private TextView city,community;
	private View xian2;
	private RelativeLayout no_data;
	/**
	 * Set to the newest instance in onCreate, so the last created screen stays reachable through
	 * the class.
	 */
	static Activity activity;
	private ListView listview;
	private AssociationAreaAdapter adapter;
	private AssociationAreaAdapter1 adapter1;
	/**
	 * False unless the intent says otherwise; it picks the endpoint, the adapter, the title text,
	 * whether add_title shows and whether row taps do anything.
	 */
	private boolean isquehuan = false;
	/**
	 * Written by the worker thread and read by the handler and the click listener; stays null
	 * until a load finishes or when parsing yields nothing.
	 */
	private List<HashMap<String, String>> data;
	private TextView add_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.association_area);
		activity = this;
		// Read before any view setup, because the title text and the visibility of add_title below
		// depend on it.
		isquehuan = this.getIntent().getBooleanExtra("isquehuan", false);
		
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no uid is stored; that value still goes into the
		// request URL.
		uid = sp.getString("uid", "");
		
		TextView textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText(isquehuan?"切换小区":"关联小区");
		//返回按钮
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		city = (TextView) findViewById(R.id.city);
		community = (TextView) findViewById(R.id.community);
		xian2 = findViewById(R.id.xian2);
		no_data = (RelativeLayout) findViewById(R.id.no_data);
		listview = (ListView) findViewById(R.id.listview);
		add_title = (TextView) findViewById(R.id.add_title);
		// Adding a link is offered only in the default relation mode.
		add_title.setVisibility(isquehuan?View.GONE:View.VISIBLE);
		city.setText(sp.getString("city_name", ""));
		community.setText(sp.getString("community_name", ""));
		add_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(AssociationArea.this,AddAssociationArea.class);
				startActivity(it);
			}
		});
		// Runs once per onCreate; onResume does not call it, so the list shown is the one loaded
		// at creation.
		getAssociatArea();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows react only in switch mode; in relation mode a tap does nothing.
				if(isquehuan){
					sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor  = sp.edit();
					// Row values come from data by position, matching the list the adapter was
					// built from; the city id is written under two keys, and commit stores them
					// synchronously before MainActivity is restarted.
					editor.putString("community_id_qh", data.get(position).get("community_id"));
					editor.putString("city_id_qh", data.get(position).get("city"));
					editor.putString("city_id_zwfw", data.get(position).get("city"));
					editor.putString("community_name_qh", data.get(position).get("community_name"));
					editor.putString("city_name_qh", data.get(position).get("city_name"));
					editor.commit();
					// Both static values are reset to empty strings only when both are non-null.
					if(MainActivity.community_id_dl!=null&&MainActivity.community_name_dl!=null){
						MainActivity.community_id_dl = "";
						MainActivity.community_name_dl = "";
					}
					// Finishes the running MainActivity so the new one starts with the "quehuan"
					// extra and reads the freshly saved values.
					if (MainActivity.activity!=null) {
						MainActivity.activity.finish();
					}
					Intent it = new Intent(AssociationArea.this, MainActivity.class);
					it.putExtra("intent", "quehuan");
					startActivity(it);
					finish();
				}
			}
			
		});
	}
	
	private void getAssociatArea(){
		 // When the network test fails nothing is fetched, so neither the list nor the no_data
		 // view appears.
		 boolean http=Network.HttpTest(AssociationArea.this);
		if(http){
			new Thread(new Runnable() {
				
				@SuppressLint("HandlerLeak")
				public void run() {
					// The switch mode replaces this URL with the list endpoint; uid is appended as
					// it is, without encoding.
					String url = "http://203.0.113.10/yuejia/index.php/index/WuyeApi/my_relation_info?uid="+uid;
					if(isquehuan){
						url = "http://203.0.113.10/yuejia/index.php/index/WuyeApi/my_relation_list?uid="+uid;
					}
					// The message carries no payload; the handler reads the data field set here.
					data = AnalyticalJSON.getList(HttpInvoker.HttpGetMethod(url));
					Message message = handlerAssociatArea.obtainMessage();
					handlerAssociatArea.sendMessage(message);
				}
			}).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerAssociatArea = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A null or empty result hides the xian2 divider and shows no_data instead of binding
			// an adapter.
			if(data!=null&&data.size()!=0){
				if(isquehuan){
					adapter1 = new AssociationAreaAdapter1(AssociationArea.this, data);
					listview.setAdapter(adapter1);
				}else{
					adapter = new AssociationAreaAdapter(AssociationArea.this, data);
					listview.setAdapter(adapter);
				}
			}else{
				xian2.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}
		};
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
