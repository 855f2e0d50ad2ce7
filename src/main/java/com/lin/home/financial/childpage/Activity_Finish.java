/*
 * Final screen shared by the boss, credit, pay and drawing flows; it shows a fixed result under a
 * titled top bar and offers no way forward.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Finish extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_finish);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("支付成功");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Finish.this.finish();
					}
				});

		// Submit does the same as back: it finishes only this activity, so the user returns to
		// whichever apply or drawing screen started it, not to the start of the flow.
		findViewById(R.id.button_financial_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_Finish.this.finish();
			}
		});
	}
}
