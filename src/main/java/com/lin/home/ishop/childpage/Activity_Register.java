/*
 * First step of the hospital-registration flow: onCreate inflates the layout, sets the title,
 * wires the back button, and makes three entry views start Activity_Register_Disease. That page
 * leads on to Activity_Register_Disease_Affirm, and each screen finishes itself, so backing out
 * retraces the chain to here.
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
 * 医院挂号
 */
public class Activity_Register extends Activity{

	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_register);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("医院挂号");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// All three entries build the same bare intent with no extras, so
		// Activity_Register_Disease cannot tell which one was tapped. This activity is not
		// finished and stays beneath the new screen.
		findViewById(R.id.paediatrics).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register.this, Activity_Register_Disease.class);
				startActivity(it);
				
			}
		});
		// Same target and no extras as the first entry; only the tapped view differs.
		findViewById(R.id.paediatrics2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register.this, Activity_Register_Disease.class);
				startActivity(it);
				
			}
		});
		findViewById(R.id.paediatrics3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Register.this, Activity_Register_Disease.class);
				startActivity(it);
				
			}
		});
		
	}
}
