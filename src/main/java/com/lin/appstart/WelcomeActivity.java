/*
 * Shows the splash layout and creates an UpdateManager with false as its second argument; the
 * personal tab's update button passes true.
 */
package com.lin.appstart;

import android.app.Activity;
import android.os.Bundle;

import com.lin.http.UpdateManager;
import com.solnolia.ihome.R;

/**
 * 启动页：版本检测、自动登录，然后进入主页面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new UpdateManager(this, false);
	}
}
