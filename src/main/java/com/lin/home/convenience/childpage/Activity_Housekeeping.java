/*
 * Shows the housekeeping service screen and titles its top bar; the back button finishes the
 * activity and returns to the caller, which requires the layout to include both top-bar ids.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 家政服务
 */
public class Activity_Housekeeping extends Activity {
	
	private TextView textview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_housekeeping);
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText("家政服务");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
}
}
