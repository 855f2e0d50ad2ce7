/*
 * Shows the "生活精选" page inside a title bar whose back button finishes the activity. On creation it
 * reads the stored uid from the "userInfo" preferences into a field.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 生活经选界面
 */
public class Shenghuojingxuan extends Activity {

	private String uid;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenghuojingxuan);
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("生活精选");
		findViewById(R.id.top_back_button).setOnClickListener(

				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// The default here is null, so uid stays null when no user id has been saved.
		uid = sharedPreferences.getString("uid", null);

	}

}
