/*
 * Shows the hospital registration screen with a back button and three department entries. Each
 * entry starts Activity_Register_Disease through an explicit Intent carrying no extras, so that
 * screen receives nothing identifying which entry was tapped.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 医院挂号
 */
public class Activity_Register extends Activity {
	
	private TextView textview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_register);
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText("医院挂号");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// This activity is not finished on the way, so backing out of the symptom screen returns
		// here; the three listeners differ only in their view id.
		findViewById(R.id.paediatrics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register.this, Activity_Register_Disease.class);
		   		startActivity(it);
			}
		});
		findViewById(R.id.paediatrics2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register.this, Activity_Register_Disease.class);
		   		startActivity(it);
			}
		});
		findViewById(R.id.paediatrics3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register.this, Activity_Register_Disease.class);
		   		startActivity(it);
			}
		});
}
}
