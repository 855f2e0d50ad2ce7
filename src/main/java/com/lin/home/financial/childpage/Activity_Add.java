/*
 * Shows the fixed activity_financial_add screen with a title in the shared top bar; the back
 * button only finishes this activity, and nothing here starts another screen.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Add extends Activity {
	/**
	 * Written once in onCreate and not read again.
	 */
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_add);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择发布类型");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Add.this.finish();
					}
				});
	}
}
