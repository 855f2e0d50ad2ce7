/*
 * Runs a sign-up screen. The user picks a city and then a community from lists fetched from the
 * server into a dialog, asks for a verification code for a phone number, and submits. Each network
 * call runs on a plain background thread, which stores its result in a field or message and then
 * signals a matching Handler; that Handler updates the UI on the main thread. Once the server
 * accepts the registration, a login request follows at once, and its reply is parsed into the
 * userInfo preferences before MainActivity is started again. A countdown Runnable controls when a
 * new code can be requested and clears the expected code when it ends.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.ChooseAddressViewAdapter;
import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Info_LoadSpeaker_List;
import com.lin.home.ihome.childpage.Myxiaoqu;
import com.lin.http.Getdxyzm;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.FuHaozh;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_Personal_Registration extends Activity {
	private Spinner relationship;
	/**
	 * Labels for the spinner. Only the selected position is kept, in relationship_index, which no
	 * request in this class sends.
	 */
	private String[] relationships = { "本人", "夫妻", "父母", "子女", "租用" };
	private int relationship_index = 0;
	private TextView city, quarter, textview;
	private EditText user_name, password, passwords, floor_no, room_no, owner_name, tel;
	private EditText yzm;
	private TextView yzm1;
	private Button getyzm,button_registration;
	private TextView checkbox_text, quarter1;
	private CheckBox checkbox;

	/**
	 * Both ids stay empty until a row is tapped in a picker. The community picker refuses to open
	 * while city_id is empty, because its query embeds city_id.
	 */
	private String community_id = "";
	private String city_id = "";
	private Dialog dialog;
	private ListView listView;
	/**
	 * Filled by background threads and then read by the handlers and row listeners. Row positions
	 * in mlistInfo line up with these lists, so a tapped index selects the matching map.
	 */
	private List<HashMap<String, String>> quarters_list, city_list;
	private RelativeLayout progressbar;
	private ChooseAddressViewAdapter adapter;
	/**
	 * Shared by the city and community pickers. Each refill clears it first, so it only ever holds
	 * the latest list.
	 */
	private List<Info_LoadSpeaker_List> mlistInfo = new ArrayList<Info_LoadSpeaker_List>();
	private TextView no_xq;
	/**
	 * The code returned for a request and the trimmed phone it was requested for. Registration
	 * passes only when the entered code and phone equal these.
	 */
	private String yzmstring = "";
	private String yzmphone = "";
	private Handler handler;
	/**
	 * Countdown steps left before a new code may be requested. It is reset to 60 on each request.
	 */
	private int times = 60;
	/**
	 * Only the search button and the register button create this. The initial list load when a
	 * picker opens shows none, which is why most handlers check it for null.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_registration);
		init();
		onclick();
		// Used only by clicks and the countdown, so creating it after the listeners are attached
		// is early enough.
		handler = new Handler();
		setRelationshipSpinning();
	}

	@SuppressLint("HandlerLeak")
	Handler handlerCity = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (city_list == null) {
				mlistInfo.clear();
				adapter = new ChooseAddressViewAdapter(
						Activity_Personal_Registration.this);
				listView.setAdapter(adapter);
				adapter.setList(mlistInfo);
				progressbar.setVisibility(View.GONE);
			} else {
				setInfo();
			}
		}
	};

	private void getCityQuarters(final String url) {
		// Without a network the thread never starts. Only the progress dialog is closed, so the
		// picker's progressbar stays visible.
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The field is assigned before the message is sent, so handleMessage reads the
					// new list.
					city_list = AnalyticalJSON.getCity(HttpInvoker
							.HttpGetMethod(url));
					Message message = handlerCity.obtainMessage();
					handlerCity.sendMessage(message);
				}
			}).start();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds one title per city from its "name" key and attaches a fresh adapter. The row listener
	 * reads the same index from city_list.
	 */
	public void setInfo() {
		mlistInfo.clear();
		for (int i = 0; i < city_list.size(); i++) {
			Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
			information.setTitle(city_list.get(i).get("name"));
			mlistInfo.add(information);
		}
		adapter = new ChooseAddressViewAdapter(Activity_Personal_Registration.this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		progressbar.setVisibility(View.GONE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				city_id = city_list.get(position).get("id");
				city.setText(city_list.get(position).get("name"));
				// A community belongs to a city, so picking a city blanks the shown community
				// name.
				quarter.setText("");
				dialog.dismiss();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handlerquarters = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Unlike the city path, null and empty are treated alike here, and the no_xq notice is
			// shown in the picker.
			if (quarters_list == null || quarters_list.size() == 0) {
				mlistInfo.clear();
				adapter = new ChooseAddressViewAdapter(
						Activity_Personal_Registration.this);
				listView.setAdapter(adapter);
				adapter.setList(mlistInfo);
				no_xq.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			} else {
				no_xq.setVisibility(View.GONE);
				setInfo1();
			}
		}
	};

	private void getQuarters(final String url) {
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					quarters_list = AnalyticalJSON.getQuarters(HttpInvoker
							.HttpGetMethod(url));
					Message message = handlerquarters.obtainMessage();
					handlerquarters.sendMessage(message);
				}
			}).start();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取成功，在主线程里操作UI
	 */
	public void setInfo1() {
		// Mirrors setInfo but takes titles from "community_name". A tap stores the community id
		// and name and closes the picker.
		mlistInfo.clear();
		for (int i = 0; i < quarters_list.size(); i++) {
			Info_LoadSpeaker_List information = new Info_LoadSpeaker_List();
			information.setTitle(quarters_list.get(i).get("community_name"));
			mlistInfo.add(information);
		}
		adapter = new ChooseAddressViewAdapter(Activity_Personal_Registration.this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		progressbar.setVisibility(View.GONE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				community_id = quarters_list.get(position).get("id");
				quarter.setText(quarters_list.get(position).get("community_name"));
				dialog.dismiss();
			}
		});
	}

	private void setRelationshipSpinning() {
		// Entries come straight from the relationships array, so spinner position 0 means the
		// first label.
		ArrayAdapter<String> relationship_adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_left, relationships);
		relationship.setAdapter(relationship_adapter);
		relationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						relationship_index = position;
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void onclick() {
		// Both password fields share one focus listener, so the mismatch hint can appear when
		// leaving either field.
		password.setOnFocusChangeListener(editonclick);
		passwords.setOnFocusChangeListener(editonclick);
		city.setOnClickListener(onclick);
		quarter.setOnClickListener(onclick);
		checkbox_text.setOnClickListener(onclick);
		button_registration.setOnClickListener(onclick);
		getyzm.setOnClickListener(onclick);
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	OnFocusChangeListener editonclick = new EditText.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only a hint. It stays silent while either field is empty, and the register button
			// repeats the equality check.
			if (!password.getText().toString().equals("")
					&& !passwords.getText().toString().equals("")) {
				if (!password.getText().toString()
						.equals(passwords.getText().toString())) {
					Toast.makeText(Activity_Personal_Registration.this, "确认密码不正确", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * Each call builds a new Dialog and reassigns the progressbar, listView and no_xq fields. Any
	 * reply that arrives later fills the most recently opened picker. The list loads unfiltered
	 * when the picker opens, and the search button reloads it with the typed keyword.
	 */
	private void dialogs(String address, final boolean iscity) {
		dialog = new Dialog(Activity_Personal_Registration.this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		View view = getLayoutInflater().inflate(
				R.layout.activity_chooseaddress, null);
		TextView textview = (TextView) view
				.findViewById(R.id.tvTop_withbackbutton);
		textview.setText(address);
		view.findViewById(R.id.top_back_button).setVisibility(View.GONE);
		progressbar = (RelativeLayout) view.findViewById(R.id.progressbar);
		listView = (ListView) view.findViewById(R.id.listview_chooseaddress);
		ImageButton search = (ImageButton) view.findViewById(R.id.search);
		no_xq = (TextView) view.findViewById(R.id.no_xq);

		final EditText et_search_keyword = (EditText) view
				.findViewById(R.id.et_search_keyword);

		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(Activity_Personal_Registration.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("搜索中...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				// iscity picks the endpoint and which handler later fills the list. The keyword is
				// appended to the query exactly as typed.
				if (iscity) {
					getCityQuarters("http://203.0.113.10/portal/index.php/index/"
							+ "Userapi/selectCity?city_name="
							+ et_search_keyword.getText().toString());
				} else {
					getQuarters("http://203.0.113.10/portal/index.php/index/"
							+ "Userapi/selectComm?city_id="
							+ city_id
							+ "&communty_name="
							+ et_search_keyword.getText().toString());
				}
			}
		});
		if (iscity) {
			getCityQuarters("http://203.0.113.10/portal/index.php/index/"
					+ "Userapi/getCity");
		} else {
			getQuarters("http://203.0.113.10/portal/index.php/index/"
					+ "Userapi/getCommunity?city_id=" + city_id);
		}

		dialog.setContentView(view);
		dialog.show();
	}

	private void init() {
		yzm = (EditText) findViewById(R.id.yzm);
		yzm1 = (TextView) findViewById(R.id.yzm1);
		getyzm = (Button) findViewById(R.id.getyzm);
		checkbox_text = (TextView) findViewById(R.id.checkbox_text);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		tel = (EditText) findViewById(R.id.tel);
		quarter1 = (TextView) findViewById(R.id.quarter1);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		user_name = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		passwords = (EditText) findViewById(R.id.passwords);
		floor_no = (EditText) findViewById(R.id.floor_no);
		room_no = (EditText) findViewById(R.id.room_no);
		owner_name = (EditText) findViewById(R.id.owner_name);
		city = (TextView) findViewById(R.id.city);
		quarter = (TextView) findViewById(R.id.quarter);
		relationship = (Spinner) findViewById(R.id.relationship);
		button_registration = (Button) findViewById(R.id.button_registration);
		textview.setText("注册");
	}

	/**
	 * 
	 * @category 正则表达式手机验证
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a prefix of 13x, 15x or 18x followed by eight digits. The 15
		// prefix excludes 154, so "15012345678" matches while "15412345678" and "1381234567" (ten
		// digits) do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@SuppressLint("HandlerLeak")
	Handler handlerregistration = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No null check here, because the register button always creates progressDialog before
			// this request is sent.
			progressDialog.dismiss();
			if (msg.obj == null) {
				return;
			}
			// Only the reply string "1001" takes the success path, and that path logs in straight
			// away with the same fields. "1004" and any other non-null reply only show a message.
			if (msg.obj.equals("1001")) {
				Toast.makeText(Activity_Personal_Registration.this, "注册成功", Toast.LENGTH_SHORT).show();
				if (Network.HttpTest(Activity_Personal_Registration.this)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Unlike the registration request, neither field is trimmed here.
							String url = "http://203.0.113.10/portal/index.php/index/"
									+ "Userapi/login?user_name="
									+ FuHaozh.ZhuanHuan(user_name.getText().toString()) + "&pwd="
									+ FuHaozh.ZhuanHuan(password.getText().toString());
							String result = HttpInvoker.HttpGetMethod(url);
							Message message = handlerlogin.obtainMessage();
							message.obj = result;
							handlerlogin.sendMessage(message);
						}
					}).start();
				}
			} else if (msg.obj.equals("1004")) {
				Toast.makeText(Activity_Personal_Registration.this, "用户已存在",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Activity_Personal_Registration.this, "注册失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	Handler handlerlogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result == null) {
				return;
			}
			// "1015" finishes the screen, while "1007" and "1006" only show a message. Any other
			// reply is parsed as login data.
			if (msg.obj.equals("1015")) {
				Toast.makeText(Activity_Personal_Registration.this, "用户还在审核中",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.obj.equals("1007")) {
				Toast.makeText(Activity_Personal_Registration.this, "用户名不存在",
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("1006")) {
				Toast.makeText(Activity_Personal_Registration.this, "密码错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// A null map from the parser means the reply could not be read, and nothing is
				// saved.
				HashMap<String, String> map = AnalyticalJSON.getLogin(result);
				if (map == null) {
					Toast.makeText(Activity_Personal_Registration.this, "解析失败",
							Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences sp = getSharedPreferences("userInfo",
							MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putString("name", user_name.getText().toString());
					editor.putString("password", password.getText().toString());
					editor.putString("uid", map.get("uid"));
					editor.putString("community_id", map.get("community_id"));
					editor.putString("community_name",
							map.get("community_name"));
					editor.putString("city_id", map.get("city_id"));
					// city_id_zwfw is written only when city_id is not "", "null", "0" or "-1".
					// Any earlier value of that key is otherwise left as it was.
					if (!map.get("city_id").equals("")&&!map.get("city_id").equals("null")&&!map.get("city_id").equals("0")&&!map.get("city_id").equals("-1")) {
						editor.putString("city_id_zwfw", map.get("city_id"));
					}
					editor.putString("status", map.get("status"));
					editor.putBoolean("islogin", true);
					editor.putString("head", map.get("head"));
					editor.putString("consignee", map.get("consignee"));
					editor.putString("address", map.get("address"));
					editor.putString("phone", map.get("phone"));
					editor.putString("ssx", map.get("ssx"));
					editor.commit();
					Toast.makeText(Activity_Personal_Registration.this, "登录成功",
							Toast.LENGTH_SHORT).show();

					// Finishes any instances held in these static fields before a new MainActivity
					// is started, so the old screens do not stay on the back stack.
					if (MainActivity.activity != null)
						MainActivity.activity.finish();
					if (Myxiaoqu.activity != null)
						Myxiaoqu.activity.finish();
					it = new Intent(Activity_Personal_Registration.this,
							MainActivity.class);
					// MainActivity receives the extra "intent" with the value "denglu".
					it.putExtra("intent", "denglu");
					startActivity(it);

					finish();
				}
			}
		}
	};

	View.OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {

			case R.id.city:
				dialogs("选择城市 ", true);
				break;

			case R.id.quarter:
				// Blocks the community picker until a city has been picked, since its query needs
				// city_id.
				if (city_id.equals("")) {
					Toast.makeText(Activity_Personal_Registration.this, "请先选择城市", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				dialogs("选择小区 ", false);
				break;

			case R.id.checkbox_text:
				it = new Intent(Activity_Personal_Registration.this,
						Disclaimer.class);
				startActivity(it);
				break;
			case R.id.button_registration:
				// Checks run in a fixed order and the first failure stops the click: disclaimer
				// box, phone, code, password, code match, confirmation, then length.
				if (!checkbox.isChecked()) {
					Toast.makeText(Activity_Personal_Registration.this, "请勾选免责申明",
							Toast.LENGTH_SHORT).show();
					return;

				}
				if (user_name.getText().toString().trim().equals("")) {
					Toast.makeText(Activity_Personal_Registration.this, "手机号码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (yzm.getText().toString().equals("")) {
					Toast.makeText(Activity_Personal_Registration.this, "验证码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (password.getText().toString().equals("")) {
					Toast.makeText(Activity_Personal_Registration.this, "密码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 验证码只对发送它的手机号有效
				if (!yzm.getText().toString().equals(yzmstring) || !user_name.getText().toString().trim().equals(yzmphone)) {
					// yzmphone is set only after isMobileNO passes, so a match here also confirms
					// the number's format. After the countdown ends, yzmstring is "". Because an
					// empty code was already rejected above, no entry can match until a new code
					// is requested.
					Toast.makeText(Activity_Personal_Registration.this, "验证码不正确", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!password.getText().toString()
						.equals(passwords.getText().toString())) {
					Toast.makeText(Activity_Personal_Registration.this, "确认密码错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The length is measured before trimming. For example, "abc12" has 5 characters
				// and is rejected, and a 21-character password is rejected too.
				if (password.getText().toString().length() < 6
						|| password.getText().toString().length() > 20) {
					Toast.makeText(Activity_Personal_Registration.this, "密码位数应为6~20",
							Toast.LENGTH_SHORT).show();
					return;
				}

				progressDialog = new ProgressDialog(Activity_Personal_Registration.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("注册中...");
				progressDialog.show();
				// Without a network no request is sent, and the "注册中..." dialog stays open.
				if (Network.HttpTest(Activity_Personal_Registration.this)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Both values are trimmed and then passed through FuHaozh.ZhuanHuan
							// before being placed in the query.
							String url = "http://203.0.113.10/portal/index.php/index/" + "Userapi/region?user_name="
									+ FuHaozh.ZhuanHuan(user_name.getText().toString().trim()) + "&pwd="
									+ FuHaozh.ZhuanHuan(password.getText().toString().trim());
							String result = HttpInvoker.HttpGetMethod(url);
							Message message = handlerregistration.obtainMessage();
							message.obj = result;
							handlerregistration.sendMessage(message);
						}
					}).start();
				}
				break;
			case R.id.getyzm:
				if (user_name.getText().toString().trim().equals("")) {
					Toast.makeText(Activity_Personal_Registration.this, "手机号码不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!isMobileNO(user_name.getText().toString().trim())) {
					Toast.makeText(Activity_Personal_Registration.this, "手机号码格式不正确",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The phone is recorded before the code is requested, which ties the returned code
				// to this number.
				yzmphone = user_name.getText().toString().trim();
				yzmstring = Getdxyzm.getdxyzm(Activity_Personal_Registration.this, yzmphone);

				/******************** 设置重获验证码 ********************/
				times = 60;
				// The first run happens at once and shows 60, and the button stays disabled until
				// the countdown's last step.
				handler.post(r);
				getyzm.setEnabled(false);
				break;
			}
		}
	};

	Runnable r = new Runnable() {
		@Override
		public void run() {
			// The label counts down from 60 to 1, one step each second. When the label shows 1,
			// the else branch runs in the same step, about 59 seconds after the request.
			getyzm.setText(times + "秒后重获");
			if (times > 1) {
				times--;
				handler.postDelayed(r, 1000);
			} else {
				handler.removeCallbacks(r);
				// Clearing the expected code makes the old code useless once the button can be
				// used again.
				yzmstring = "";
				getyzm.setText("重获验证码");
				getyzm.setEnabled(true);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics library can track time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops any pending countdown step, so it cannot touch the button after the activity is
		// destroyed.
		if(r!=null)handler.removeCallbacks(r);
		super.onDestroy();
	}
}
