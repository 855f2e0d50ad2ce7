/*
 * Shows the symptom list of the registration flow, reached from Activity_Register. Each of the
 * three entries opens Activity_Register_Disease_Affirm with an Intent carrying no extras, so the
 * confirmation screen gets nothing identifying the chosen symptom.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 医院挂号 病症
 */
public class Activity_Register_Disease extends Activity {
	
	private TextView textview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_register_disease);
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText("请选择病症");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// The listeners are identical apart from the view id; another entry needs its own id in
		// the layout and one more listener like these.
		findViewById(R.id.disease1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register_Disease.this, Activity_Register_Disease_Affirm.class);
		   		startActivity(it);
			}
		});
		findViewById(R.id.disease2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register_Disease.this, Activity_Register_Disease_Affirm.class);
		   		startActivity(it);
			}
		});
		findViewById(R.id.disease3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register_Disease.this, Activity_Register_Disease_Affirm.class);
		   		startActivity(it);
			}
		});
}
}
