/*
 * Phone top-up screen: onCreate inflates activity_convenience_telcharge, sets the title, wires the
 * back button, and makes telcharge_submit open Activity_Finish from the financial package.
 */
package com.lin.home.ishop.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lin.home.financial.childpage.Activity_Finish;
import com.solnolia.ihome.R;

/**
 * 话费充值
 */
public class Activity_Telcharge extends Activity{

	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_telcharge);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("话费充值");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		findViewById(R.id.telcharge_submit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The intent carries no entered data, and this activity is not finished, so
				// returning from Activity_Finish shows this form again.
				Intent it = new Intent(Activity_Telcharge.this, Activity_Finish.class);
				startActivity(it);
			}
		});
		
	}
	
}
