/*
 * Second step of the credit flow: shows an application form titled for credit card repayment and
 * sends the user to Activity_Finish on apply. Back finishes only this screen.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Credit_Apply extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the boss-apply layout, so this screen depends on its ids tvTop_withbackbutton,
		// top_back_button and button_financial_apply, and only the title set below tells the two
		// screens apart.
		setContentView(R.layout.activity_financial_boss_apply);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("信用卡还贷申请");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Credit_Apply.this.finish();
					}
				});

		findViewById(R.id.button_financial_apply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Credit_Apply.this,Activity_Finish.class);
				startActivity(it);
			}
		});
	}
}
