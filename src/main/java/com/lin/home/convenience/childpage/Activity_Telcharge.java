/*
 * Shows the phone top-up screen: it sets the shared title bar text, closes on the back button, and
 * on submit opens the finish screen from the financial package.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lin.home.financial.childpage.Activity_Finish;
import com.solnolia.ihome.R;

/**
 * 话费充值页面
 * 
 */
public class Activity_Telcharge extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_telcharge);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("话费充值");

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		
		findViewById(R.id.telcharge_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// No field is read and nothing is put in the intent; the finish screen
						// opens on top, so this screen stays below it on the activity stack.
						Intent it = new Intent(Activity_Telcharge.this, Activity_Finish.class);//充值完成界面
						startActivity(it);
					}
				});

	}

}
