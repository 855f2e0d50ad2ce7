/*
 * Shows the activity_financial_boss screen under a titled top bar and leads into the boss
 * application flow. Back finishes this activity, and the apply-now button opens
 * Activity_Boss_Apply on top of it, so closing that screen returns here.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Boss extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_boss);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("老板贷");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Boss.this.finish();
					}
				});

		// Each tap starts a fresh Activity_Boss_Apply with no extras, so the next screen gets no
		// data from this one.
		findViewById(R.id.button_financial_applynow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Boss.this,Activity_Boss_Apply.class);
				startActivity(it);
			}
		});
	}
}
