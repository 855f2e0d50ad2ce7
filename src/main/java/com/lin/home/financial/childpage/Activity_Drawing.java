/*
 * Shows the activity_financial_drawing screen under a titled top bar. Back finishes it, and the
 * drawing button goes straight to Activity_Finish with no separate apply step, unlike the boss,
 * credit and pay flows.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Drawing extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_drawing);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("取出");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Drawing.this.finish();
					}
				});

		// No entered value is passed on; Activity_Finish is started with an empty intent and this
		// screen stays beneath it.
		findViewById(R.id.button_financial_drawingbutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Drawing.this,Activity_Finish.class);
				startActivity(it);
			}
		});
	}
}
