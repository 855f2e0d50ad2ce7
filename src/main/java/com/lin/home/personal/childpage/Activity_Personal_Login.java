/*
 * Shows a login screen prefilled with the name and password saved in the "userInfo" preferences.
 * It checks that both fields are filled and the network is available, then sends them as encoded
 * query parameters in a GET request on a background thread. handlerlogin receives the reply on the
 * main thread and either shows an error toast or parses the account fields and stores them in the
 * same preferences. The backtomain extra picks the exit: close MainActivity and Myxiaoqu and start
 * a fresh MainActivity, or return RESULT_OK to the caller. The progress dialog field is shared
 * between the login click handler and handlerlogin, which dismisses it.
 */
package com.lin.home.personal.childpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.appstart.MainActivity;
import com.lin.home.ihome.childpage.Myxiaoqu;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class Activity_Personal_Login extends Activity {
	private EditText user_name, password;
	private TextView textview;
	private SharedPreferences sp;
	private String name, pass;
	private ProgressDialog progressDialog;
	
	/**
	 * Taken from the "backtomain" extra and true when the extra is absent; only handlerlogin reads
	 * it, after a successful login.
	 */
	private boolean backtomain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_login);
		// The "name" and "password" keys read here are the ones handlerlogin writes, so a
		// successful login prefills the next visit; both are empty strings when nothing is saved
		// yet.
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		name = sp.getString("name", "");
		pass = sp.getString("password", "");

		this.user_name = (EditText) findViewById(R.id.user_name);
		this.password = (EditText) findViewById(R.id.password);
		this.textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		this.textview.setText("登录");
		this.user_name.setText(this.name);
		this.password.setText(this.pass);
		
		backtomain  = getIntent().getBooleanExtra("backtomain", true);

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Activity_Personal_Login.this.finish();
					}
				});
		
				//找回密码	
		findViewById(R.id.retrieve_password).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent it = new Intent(
										Activity_Personal_Login.this,
										RetrievePassword.class);
								startActivity(it);

							}
						});
		//登录按钮
		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Activity_Personal_Login.this.user_name.getText()
								.toString().equals("")) {
							Toast.makeText(Activity_Personal_Login.this, "用户名不能为空",
									Toast.LENGTH_SHORT).show();
						} else if (Activity_Personal_Login.this.password
								.getText().toString().equals("")) {
							Toast.makeText(Activity_Personal_Login.this,
									"密码不能为空", Toast.LENGTH_SHORT).show();
						} else {
							// A new dialog is made for each attempt and kept in the field so that
							// handlerlogin can dismiss it later.
							progressDialog = new ProgressDialog(Activity_Personal_Login.this);
							progressDialog.setTitle("提示");
							progressDialog.setMessage("登录中...");
							progressDialog.show();

							// When the network test fails, the dialog is closed at once and no
							// request is sent.
							boolean http = Network
									.HttpTest(Activity_Personal_Login.this);
							if (http) {
								// The request runs off the main thread. Its result may be null,
								// and it is posted to handlerlogin, whose no-argument Handler is
								// bound to the looper of the thread that created the activity.
								new Thread(new Runnable() {

									@Override
									public void run() {
										String url = "http://203.0.113.10/portal/index.php/index/Userapi/login?user_name="
												+ encodeParam(user_name.getText()
														.toString()) + "&pwd="
												+ encodeParam(password.getText().toString());
										String result = HttpInvoker
												.HttpGetMethod(url);
										Message message = handlerlogin.obtainMessage();
										message.obj = result;
										handlerlogin.sendMessage(message);
									}
								}).start();

							} else {
								progressDialog.dismiss();
							}

						}

					}
				});
		//注册按钮
		findViewById(R.id.button_registration).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						boolean http = Network
								.HttpTest(Activity_Personal_Login.this);
						if (http) {
							Intent it = new Intent(Activity_Personal_Login.this,
									Activity_Personal_Registration.class);
							startActivity(it);
						}

					}
				});

	}

	// URL-encodes a query parameter so that characters such as & or # cannot alter the request
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// value is not expected to run.
			return value;
		}
	}

	/**
	 * The dialog is dismissed first so that it closes on every outcome, including a null result,
	 * which returns with no toast at all.
	 */
	Handler handlerlogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result == null) {
				return;
			}
			// Three literal reply strings are treated as error codes, each with its own toast, and
			// only "1015" also closes the screen. Any other reply goes on to JSON parsing.
			if (msg.obj.equals("1015")) {
				Toast.makeText(Activity_Personal_Login.this, "用户还在审核中", Toast.LENGTH_SHORT).show();
				Activity_Personal_Login.this.finish();
			} else if (msg.obj.equals("1007")) {
				Toast.makeText(Activity_Personal_Login.this, "用户名不存在",
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("1006")) {
				Toast.makeText(Activity_Personal_Login.this, "密码错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// A null map means the reply could not be parsed; the screen stays open so the
				// user can try again.
				HashMap<String, String> map = AnalyticalJSON.getLogin(result);
				if (map == null) {
					Toast.makeText(Activity_Personal_Login.this, "解析失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);// 存储
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("name", Activity_Personal_Login.this.user_name.getText()
							.toString());
					editor.putString("password", Activity_Personal_Login.this.password
							.getText().toString());//用户密码
					editor.putString("uid", map.get("uid"));
					editor.putString("community_id", map.get("community_id"));
					editor.putString("community_name", map.get("community_name"));
					editor.putString("city_id", map.get("city_id"));
					// city_id_zwfw is written only when city_id is not "", "null", "0" or "-1".
					// For example, "0" leaves any earlier city_id_zwfw value in place, while "12"
					// overwrites it.
					if(!map.get("city_id").equals("") && !map.get("city_id").equals("null") && !map.get("city_id").equals("0") && !map.get("city_id").equals("-1")){
						editor.putString("city_id_zwfw", map.get("city_id"));
					}
					editor.putString("status", map.get("status"));//用户状态
					editor.putBoolean("islogin", true);
					editor.putString("head",  map.get("head"));
					editor.putString("consignee", map.get("consignee"));
					editor.putString("address", map.get("address"));
					editor.putString("phone", map.get("phone"));
					editor.putString("ssx", map.get("ssx"));
					// commit writes synchronously, so the values are stored before MainActivity is
					// started or this screen finishes.
					editor.commit();

					Toast.makeText(Activity_Personal_Login.this, "登录成功", Toast.LENGTH_SHORT).show();
					// Both activities are reached through static fields and finished only when
					// those fields are non-null. The new MainActivity gets the extra "intent" set
					// to "denglu".
					if(backtomain){
						if(MainActivity.activity!=null){
							MainActivity.activity.finish();
						}
						
						if(Myxiaoqu.activity!= null){
							Myxiaoqu.activity.finish();
						}
						Intent it = new Intent(Activity_Personal_Login.this,MainActivity.class);
						it.putExtra("intent", "denglu");
						startActivity( it);
					}else{
						// The static community fields are overwritten only when both already hold
						// values; when either is null, both stay as they were.
						if(MainActivity.community_id_dl != null && MainActivity.community_name_dl !=null){
							MainActivity.community_id_dl= map.get("community_id");
							MainActivity.community_name_dl = map.get("community_name");
						}						
						// The result intent carries no data, so the caller learns of success only
						// through RESULT_OK.
						Intent intent =new Intent();  
						setResult(RESULT_OK,intent); 
					}
					Activity_Personal_Login.this.finish();
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking follows the activity lifecycle: it resumes here and pauses in
		// onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
