/*
 * Shows the travel home screen, fills the shared title bar with its own text, and finishes when
 * the top back button is pressed; it wires no other views.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 旅游功能主页
 * 
 */
public class Activity_Travel extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_travel);

		// The title view id comes from a title bar layout that these screens share, so each one
		// sets its own text here.
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("旅游");

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

}
