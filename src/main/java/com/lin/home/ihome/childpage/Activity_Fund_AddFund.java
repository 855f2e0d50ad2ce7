/*
 * Shows the maintenance-fund application screen: it loads its layout, sets the title text, and
 * closes when the top back button is tapped.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Fund_AddFund extends Activity{
	private TextView textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_addfund);
		
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText("维修基金申请");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
