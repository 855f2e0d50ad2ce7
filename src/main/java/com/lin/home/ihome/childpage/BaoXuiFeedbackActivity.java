/*
 * Lets the user rate a finished job and submit a free-text reason for the record whose id arrives
 * in the launching Intent. Pressing submit starts a worker thread that builds a GET request from
 * the checked radio button and the text, then passes the raw server reply to handlerfeedback on
 * the main thread. That handler closes the progress dialog, shows a toast chosen by the reply
 * code, and closes the screen only on success.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 维修反馈
 * 
 */
public class BaoXuiFeedbackActivity extends Activity {

	private EditText content;
	private Button submit;
	private RadioButton manyi, yiban, cha;
	private String id;
	private boolean islogin = false;// 是否登录
	private String uid;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxui_feedback);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		islogin = sp.getBoolean("islogin", false);
		// May be null if the extra is missing; encodeParam then sends the literal text "null".
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("报修反馈");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BaoXuiFeedbackActivity.this.finish();
			}
		});
		// Must run before the submit listener is attached, because init is where the submit field
		// gets assigned.
		init();
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交反馈 接口
				add_feedback();
			}
		});
	}

	private void init() {
		content = (EditText) findViewById(R.id.content);
		submit = (Button) findViewById(R.id.submit);
		manyi = (RadioButton) findViewById(R.id.manyi);
		yiban = (RadioButton) findViewById(R.id.yiban);
		cha = (RadioButton) findViewById(R.id.cha);

	}

	// Handler
	@SuppressLint("HandlerLeak")
	Handler handlerfeedback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. The dialog is dismissed for every reply before the reply is
			// inspected.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			// A null reply or any code other than "1", "0" or "3" shows nothing. Only "1" closes
			// the screen.
			if (result != null) {
				if (result.equals("1")) {
					Toast.makeText(BaoXuiFeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
					BaoXuiFeedbackActivity.this.finish();
				} else if (result.equals("0")) {
					Toast.makeText(BaoXuiFeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
				} else if (result.equals("3")) {
					Toast.makeText(BaoXuiFeedbackActivity.this, "保修未处理不能评论!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 添加反馈
	private void add_feedback() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		// When the network test fails, nothing happens: no dialog, no request and no message.
		if (Network.HttpTest(BaoXuiFeedbackActivity.this)) {
			progressDialog = new ProgressDialog(BaoXuiFeedbackActivity.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// Maps manyi to 1 and yiban to 2. Anything else, including no button checked,
					// is sent as 3.
					int status;
					if (manyi.isChecked()) {
						status = 1;
					} else if (yiban.isChecked()) {
						status = 2;
					} else {
						status = 3;
					}
					// 接口
					String url = "http://203.0.113.10/yuejia/index.php/index/WuyeApi/repair_comment?id=" + encodeParam(id)
							+ "&reason=" + encodeParam(content.getText().toString()) + "&status=" + status;
					// A blocking request, which is why it runs off the main thread.
					String result = HttpInvoker.HttpGetMethod(url);
					// The reply is handed to the main thread, because views and toasts can only be
					// touched there.
					Message message = handlerfeedback.obtainMessage();
					message.obj = result;
					handlerfeedback.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * Percent-encodes a query value as UTF-8, for example "a b&c" becomes "a+b%26c".
	 * String.valueOf turns null into "null", and the raw text is returned if the charset is
	 * rejected.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
