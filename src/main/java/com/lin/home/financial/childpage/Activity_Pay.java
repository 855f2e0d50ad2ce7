/*
 * Shows the activity_financial_pay screen under a titled top bar. Back finishes it, and the
 * apply-now button opens Activity_Pay_Apply on top, which then leads to Activity_Finish.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Pay extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_pay);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("消费贷");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Pay.this.finish();
					}
				});

		// Same button id as on the boss screen, because each activity inflates its own layout and
		// looks the id up only there.
		findViewById(R.id.button_financial_applynow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Pay.this,Activity_Pay_Apply.class);
				startActivity(it);
			}
		});
	}
}
