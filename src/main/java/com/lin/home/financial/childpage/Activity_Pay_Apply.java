/*
 * Second step of the pay flow: shows the activity_financial_pay_apply form under a titled top bar
 * and opens Activity_Finish on apply, passing nothing from the form. Back finishes only this
 * screen.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Pay_Apply extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_pay_apply);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("消费贷申请");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Pay_Apply.this.finish();
					}
				});

		// Activity_Finish is started on top, so this screen stays on the stack and is shown again
		// when that one finishes.
		findViewById(R.id.button_financial_apply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Pay_Apply.this,Activity_Finish.class);
				startActivity(it);
			}
		});
	}
}
