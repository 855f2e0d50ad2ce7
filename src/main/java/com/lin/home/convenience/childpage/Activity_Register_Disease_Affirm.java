/*
 * Shows the registration confirmation screen; both the top back button and button_finished only
 * finish this activity, so the user lands back on the symptom list rather than leaving the whole
 * flow.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 医院挂号 病症 确认信息
 */
public class Activity_Register_Disease_Affirm extends Activity {
	
	private TextView textview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_register_disease_affirm);
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		// Same title text as the symptom screen.
		textview.setText("请选择病症");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.button_finished).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
}
}
