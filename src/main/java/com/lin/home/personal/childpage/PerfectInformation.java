package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.ChooseAddressViewAdapter;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Info_LoadSpeaker_List;
import com.lin.home.ihome.childpage.Myxiaoqu;
import com.lin.http.HttpInvoker;
import com.lin.http.HttpUtil;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.FuHaozh;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 完善个人信息：选择所在城市和小区
 */
public class PerfectInformation extends Activity {
	private TextView city, quarter, no_xq;
	private String uid;
	private String city_id = "", community_id = "";
	private ProgressDialog progressDialog;
	private List<HashMap<String, String>> city_list, quarters_list;
	private Dialog dialog;
	private RelativeLayout progressbar;
	private ListView listView;
	private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_information);
		uid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("uid", "");
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("完善个人信息");
		city = (TextView) findViewById(R.id.city);
		quarter = (TextView) findViewById(R.id.quarter);
		city.setOnClickListener(onclick);
		quarter.setOnClickListener(onclick);
		findViewById(R.id.preservation).setOnClickListener(onclick);
		findViewById(R.id.top_back_button).setOnClickListener(onclick);
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_button:
				finish();
				break;
			case R.id.city:
				dialogs("选择城市 ", true);
				break;
			case R.id.quarter:
				if (city_id.equals("")) {
					Toast.makeText(PerfectInformation.this, "请先选择城市", Toast.LENGTH_SHORT).show();
				} else {
					dialogs("选择小区 ", false);
				}
				break;
			case R.id.preservation:
				if (city_id.equals("")) {
					Toast.makeText(PerfectInformation.this, "城市不能为空", Toast.LENGTH_SHORT).show();
				} else if (community_id.equals("")) {
					Toast.makeText(PerfectInformation.this, "小区不能为空", Toast.LENGTH_SHORT).show();
				} else {
					update();
				}
				break;
			}
		}
	};

	private void update() {
		if (!Network.HttpTest(this)) {
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		final String url = HttpUtil.update_user_info + "?uid=" + uid + "&city=" + city_id
				+ "&community_id=" + community_id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handlerupdate.obtainMessage();
				message.obj = HttpInvoker.HttpGetMethod(url);
				handlerupdate.sendMessage(message);
			}
		}).start();
	}

	// 1 保存成功，其他 保存失败
	@SuppressLint("HandlerLeak")
	Handler handlerupdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (!"1".equals(msg.obj)) {
				Toast.makeText(PerfectInformation.this, "保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
			editor.putString("community_id", community_id);
			editor.putString("community_name", quarter.getText().toString());
			editor.putString("city_id", city_id);
			editor.putString("city_name", city.getText().toString());
			editor.putString("city_id_zwfw", city_id);
			editor.commit();
			Toast.makeText(PerfectInformation.this, "保存成功", Toast.LENGTH_SHORT).show();
			// 与登录后相同：重新打开主页面，显示新小区
			if (MainActivity.activity != null) {
				MainActivity.activity.finish();
			}
			if (Myxiaoqu.activity != null) {
				Myxiaoqu.activity.finish();
			}
			Intent it = new Intent(PerfectInformation.this, MainActivity.class);
			it.putExtra("intent", "denglu");
			startActivity(it);
			finish();
		}
	};

	private void dialogs(String title, final boolean iscity) {
		dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		View view1 = getLayoutInflater().inflate(R.layout.activity_chooseaddress, null);
		((TextView) view1.findViewById(R.id.tvTop_withbackbutton)).setText(title);
		view1.findViewById(R.id.top_back_button).setVisibility(View.GONE);
		progressbar = (RelativeLayout) view1.findViewById(R.id.progressbar);
		listView = (ListView) view1.findViewById(R.id.listview_chooseaddress);
		no_xq = (TextView) view1.findViewById(R.id.no_xq);
		final EditText et_search_keyword = (EditText) view1.findViewById(R.id.et_search_keyword);
		View search = view1.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = FuHaozh.ZhuanHuan(et_search_keyword.getText().toString());
				if (iscity) {
					getList(HttpUtil.selectCity + "?city_name=" + keyword, true);
				} else {
					getList(HttpUtil.selectComm + "?city_id=" + city_id + "&communty_name=" + keyword, false);
				}
			}
		});
		if (iscity) {
			getList(HttpUtil.getCity, true);
		} else {
			getList(HttpUtil.getCommunity + "?city_id=" + city_id, false);
		}
		dialog.setContentView(view1);
		dialog.show();
	}

	private void getList(final String url, final boolean iscity) {
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerlist.obtainMessage();
					message.obj = result == null ? null
							: iscity ? AnalyticalJSON.getCity(result) : AnalyticalJSON.getQuarters(result);
					message.arg1 = iscity ? 1 : 0;
					handlerlist.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerlist = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			final boolean iscity = msg.arg1 == 1;
			final List<HashMap<String, String>> list = (List<HashMap<String, String>>) msg.obj;
			if (iscity) {
				city_list = list;
			} else {
				quarters_list = list;
			}
			mlistInfo.clear();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
					information.setTitle(list.get(i).get(iscity ? "name" : "community_name"));
					mlistInfo.add(information);
				}
			}
			ChooseAddressViewAdapter adapter = new ChooseAddressViewAdapter(PerfectInformation.this);
			listView.setAdapter(adapter);
			adapter.setList(mlistInfo);
			progressbar.setVisibility(View.GONE);
			no_xq.setVisibility(!iscity && mlistInfo.size() == 0 ? View.VISIBLE : View.GONE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (iscity) {
						city_id = city_list.get(position).get("id");
						city.setText(city_list.get(position).get("name"));
						community_id = "";
						quarter.setText("");
					} else {
						community_id = quarters_list.get(position).get("id");
						quarter.setText(quarters_list.get(position).get("community_name"));
					}
					dialog.dismiss();
				}
			});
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
