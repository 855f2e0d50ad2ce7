/*
 * Static logistics screen: onCreate inflates activity_convenience_logistics, writes a fixed title
 * into the top bar and makes the top back button finish the activity.
 */
package com.lin.home.ishop.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 物流快递
 */
public class Activity_Logistics extends Activity{

	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_logistics);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("物流快递");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing sets no result, so the caller sees only that this screen is gone.
				finish();
			}
		});
		
	}
}
