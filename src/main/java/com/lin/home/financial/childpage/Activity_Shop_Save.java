/*
 * Shows the fixed activity_financial_shop_save screen with the same title text as Activity_Pay;
 * the back button finishes it and no other screen is started.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Shop_Save extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_shop_save);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("消费贷");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Shop_Save.this.finish();
					}
				});
	}
}
