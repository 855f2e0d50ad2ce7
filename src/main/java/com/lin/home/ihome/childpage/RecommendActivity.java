/*
 * Lets the user submit a recommendation made of a title and a body. The submit button rejects
 * blank fields, then add_recomm sends a GET request on a background thread carrying the stored
 * uid, the URL-encoded text and the launching intent's "type" extra. The reply string travels in a
 * Message to handlerrecomm on the main thread. That handler closes the progress dialog and reacts
 * to the reply code.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加推荐
 * 
 **/
public class RecommendActivity extends Activity {
	/**
	 * uid comes from the "userInfo" preferences and is "" when none is stored; type is the
	 * caller's "type" extra, and both go into the URL unencoded.
	 */
	private EditText title, content;
	private ProgressDialog progressDialog;
	private Button submit;
	private SharedPreferences sp;
	private String uid, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		type = getIntent().getStringExtra("type");

		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("推荐");

		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		submit = (Button) findViewById(R.id.submit);
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check runs on the trimmed text, so whitespace-only input such as "   " is
				// rejected just like an empty field.
				if (title.getText().toString().trim().equals("")) {
					Toast.makeText(RecommendActivity.this, "标题不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (content.getText().toString().trim().equals("")) {
					Toast.makeText(RecommendActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				add_recomm();
			}
		});

	}

	/**
	 * 推荐
	 * */
	private void add_recomm() {
		// When Network.HttpTest returns false the method returns at once, with no dialog and no
		// message to the user.
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// Only title and content pass through encode, so user text containing "&" or
					// "=" cannot break the query string.
					String url = "http://203.0.113.1/app/index.php/Index/Api/add_recomm?uid=" + uid
							+ "&title=" + encode(title.getText().toString())
							+ "&content=" + encode(content.getText().toString())
							+ "&type=" + type;
					// The reply string rides in message.obj; handlerrecomm was created on the main
					// thread, so its handleMessage runs there and can touch views.
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerrecomm.obtainMessage();
					message.obj = result;
					handlerrecomm.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * URL-encodes user input for a query parameter
	 * */
	private static String encode(String value) {
		// UTF-8 support is required of every Java platform, so the catch branch only returns the
		// raw text as a fallback. Example: "a b&c" encodes to "a+b%26c".
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerrecomm = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			// Only "1115" closes the activity after its toast. "1111" and "1116" just show a
			// toast, and a null or any other reply only dismisses the dialog.
			if (result != null) {
				if (result.equals("1111")) {
					Toast.makeText(RecommendActivity.this, "唯一吗错误",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1115")) {
					Toast.makeText(RecommendActivity.this, "推荐成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1116")) {
					Toast.makeText(RecommendActivity.this, "推荐失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is paired with the onPause call below, so the analytics agent can time the
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
