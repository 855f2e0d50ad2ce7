/*
 * Shows a fixed screen whose header reads 物流快递 and whose back button closes the activity; it makes
 * no requests and keeps no state beyond the header view.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Logistics extends Activity {
	private TextView textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("物流快递");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
