/*
 * Shows the ticket screen with its title set in the shared title bar; its only behaviour is the
 * back button, which finishes the activity and returns to whatever screen started it.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 票务页面
 * 
 */
public class Activity_Ticket extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_ticket);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("票务");

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

	}

}
