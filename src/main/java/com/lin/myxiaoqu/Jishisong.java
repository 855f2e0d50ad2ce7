/*
 * Screen that inflates its layout, puts a fixed title in the shared top bar and closes itself when
 * the top back button is tapped. It also reads the logged-in user's uid from the private
 * "userInfo" preferences when it is created.
 */
package com.lin.myxiaoqu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Jishisong extends Activity {

	private String uid;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jishisong);
		TextView textview = (TextView) findViewById(R.id.tvTop_withbackbutton); // 设置标题
		textview.setText("社区随手拍");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing removes this screen from the back stack, so the user returns to the
				// activity that started it.
				Jishisong.this.finish();
			}
		});

		// uid stays null when no "uid" entry has been saved, because null is the default passed to
		// getString.
		SharedPreferences logininfodata = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = logininfodata.getString("uid", null);
	}

}
