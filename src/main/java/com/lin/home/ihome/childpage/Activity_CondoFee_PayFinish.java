/*
 * Shows a "支付完成" screen after a payment. Its back button and its button_condofee_choosepayway
 * button both just finish the activity, so the screen has no other actions and takes no data from
 * its intent.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_CondoFee_PayFinish extends Activity{
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condofee_payfinish);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("支付完成");
		
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_CondoFee_PayFinish.this.finish();
			}
		});
		findViewById(R.id.button_condofee_choosepayway).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_CondoFee_PayFinish.this.finish();
			}
		});
	}
}
