/*
 * Last step of the registration flow: onCreate inflates the confirm layout, sets the top-bar
 * title, and both the back button and button_finished just close this activity.
 */
package com.lin.home.ishop.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 病症确认
 */
public class Activity_Register_Disease_Affirm extends Activity{

	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_register_disease_affirm);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("请选择病症");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.button_finished).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Like the back button, this ends only this activity, so the user returns to the
				// disease list, not to the start of the flow.
				finish();
			}
		});
		
	}
}
