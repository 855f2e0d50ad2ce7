/*
 * Shows the utilities fee screen, fills the shared title bar with its own text, and finishes on
 * the top back button; it wires no other views and reads no input.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 水电费主页面
 * 
 */
public class Activity_Utilities extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_utilities);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("水电费");

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

}
