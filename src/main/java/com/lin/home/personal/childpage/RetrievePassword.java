package com.lin.home.personal.childpage;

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

import com.lin.http.Getdxyzm;
import com.lin.http.HttpInvoker;
import com.lin.http.HttpUtil;
import com.lin.http.Network;
import com.lin.util.FuHaozh;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

/**
 * 找回密码：手机号、短信验证码、新密码
 */
public class RetrievePassword extends Activity {
	private EditText user_name, yzm, password, passwords;
	private Button getyzm;
	private String yzmstring = "";
	private String yzmphone = "";// 验证码发往的手机号
	private Handler handler;
	private int times = 60;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password);
		handler = new Handler();
		user_name = (EditText) findViewById(R.id.user_name);
		yzm = (EditText) findViewById(R.id.yzm);
		password = (EditText) findViewById(R.id.password);
		passwords = (EditText) findViewById(R.id.passwords);
		getyzm = (Button) findViewById(R.id.getyzm);
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("找回密码");
		findViewById(R.id.top_back_button).setOnClickListener(onclick);
		getyzm.setOnClickListener(onclick);
		findViewById(R.id.determine).setOnClickListener(onclick);
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = user_name.getText().toString().trim();
			switch (v.getId()) {
			case R.id.top_back_button:
				finish();
				break;
			case R.id.getyzm:
				if (phone.equals("")) {
					Toast.makeText(RetrievePassword.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Activity_Personal_Registration.isMobileNO(phone)) {
					Toast.makeText(RetrievePassword.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				yzmstring = Getdxyzm.getdxyzm(RetrievePassword.this, phone);
				yzmphone = phone;
				times = 60;
				handler.post(r);
				getyzm.setEnabled(false);
				break;
			case R.id.determine:
				if (phone.equals("")) {
					Toast.makeText(RetrievePassword.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else if (yzm.getText().toString().equals("")) {
					Toast.makeText(RetrievePassword.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (password.getText().toString().equals("")) {
					Toast.makeText(RetrievePassword.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!yzm.getText().toString().equals(yzmstring) || !phone.equals(yzmphone)) {
					Toast.makeText(RetrievePassword.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				} else if (!password.getText().toString().equals(passwords.getText().toString())) {
					Toast.makeText(RetrievePassword.this, "确认密码错误", Toast.LENGTH_SHORT).show();
				} else if (password.getText().toString().length() < 6
						|| password.getText().toString().length() > 20) {
					Toast.makeText(RetrievePassword.this, "密码位数应为6~20", Toast.LENGTH_SHORT).show();
				} else {
					update_pwd(phone, password.getText().toString());
				}
				break;
			}
		}
	};

	private void update_pwd(String phone, String pwd) {
		if (!Network.HttpTest(this)) {
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		final String url = HttpUtil.update_pwd + "?user_name=" + FuHaozh.ZhuanHuan(phone) + "&pwd=" + FuHaozh.ZhuanHuan(pwd);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handlerpwd.obtainMessage();
				message.obj = HttpInvoker.HttpGetMethod(url);
				handlerpwd.sendMessage(message);
			}
		}).start();
	}

	// 1 修改成功，其他 修改失败
	@SuppressLint("HandlerLeak")
	Handler handlerpwd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if ("1".equals(msg.obj)) {
				// 保存新密码，自动登录使用
				SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
				editor.putString("name", yzmphone);
				editor.putString("password", password.getText().toString());
				editor.commit();
				Toast.makeText(RetrievePassword.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(RetrievePassword.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	Runnable r = new Runnable() {
		@Override
		public void run() {
			getyzm.setText(times + "秒后重获");
			if (times > 1) {
				times--;
				handler.postDelayed(r, 1000);
			} else {
				handler.removeCallbacks(r);
				yzmstring = "";
				getyzm.setText("重获验证码");
				getyzm.setEnabled(true);
			}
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

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(r);
		super.onDestroy();
	}
}
