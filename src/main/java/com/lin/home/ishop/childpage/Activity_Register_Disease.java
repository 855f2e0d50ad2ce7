/*
 * Middle step of the registration flow, reached from Activity_Register: onCreate sets a fixed
 * title, wires the back button to return to that page, and lets three disease views each open
 * Activity_Register_Disease_Affirm.
 */
package com.lin.home.ishop.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 医院类型 - 病症选择
 */
public class Activity_Register_Disease extends Activity{

	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_register_disease);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("请选择病症");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Each disease view starts the confirm page with an empty intent, so the chosen disease is
		// not passed on. This activity is kept underneath, so finishing the confirm page lands
		// back here rather than on Activity_Register.
		findViewById(R.id.disease1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register_Disease.this, Activity_Register_Disease_Affirm.class);
				startActivity(it);
				
			}
		});
		findViewById(R.id.disease2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register_Disease.this, Activity_Register_Disease_Affirm.class);
				startActivity(it);
				
			}
		});
		findViewById(R.id.disease3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register_Disease.this, Activity_Register_Disease_Affirm.class);
				startActivity(it);
				
			}
		});
		
	}
}
