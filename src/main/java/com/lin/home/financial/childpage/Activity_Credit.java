/*
 * Shows the activity_financial_credit screen under a titled top bar. Back finishes it, and the
 * credit apply-now button opens Activity_Credit_Apply on top, which in turn leads to
 * Activity_Finish.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Credit extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_credit);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("存入");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Credit.this.finish();
					}
				});

		// The button id here is button_financial_credit_applynow, not the
		// button_financial_applynow used by the boss and pay screens, so it must exist in this
		// layout.
		findViewById(R.id.button_financial_credit_applynow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Credit.this,Activity_Credit_Apply.class);
				startActivity(it);
			}
		});
	}
}
