/*
 * Screen that inflates its layout, sets a fixed title in the shared top bar and finishes when the
 * back button is tapped. On creation it reads the stored uid from the private "userInfo"
 * preferences, and that value is null if none was saved.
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

public class Sheququanzi extends Activity {

	private String uid;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheququanzi);
		TextView textview = (TextView) findViewById(R.id.tvTop_withbackbutton); // 设置标题
		textview.setText("社区圈子");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns the user to whichever activity launched this screen.
				Sheququanzi.this.finish();
			}
		});

		SharedPreferences logininfodata = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = logininfodata.getString("uid", null);
	}

}
