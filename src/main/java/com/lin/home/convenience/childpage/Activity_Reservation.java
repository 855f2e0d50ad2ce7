/*
 * Shows the meal reservation choice screen. Each of the three food entries starts
 * Activity_Reservation_Detial through an explicit Intent with no extras, so the detail screen
 * receives nothing identifying which entry was tapped.
 */
package com.lin.home.convenience.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 订餐预约 选择
 */
public class Activity_Reservation extends Activity {
	
	private TextView textview;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_reservation);
		textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// This activity stays on the back stack, so backing out of the detail screen returns to
		// this list; the three listeners differ only in view id.
		findViewById(R.id.food1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Reservation.this, Activity_Reservation_Detial.class);
		   		startActivity(it);
			}
		});
		findViewById(R.id.food2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Reservation.this, Activity_Reservation_Detial.class);
		   		startActivity(it);
			}
		});
		findViewById(R.id.food3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Reservation.this, Activity_Reservation_Detial.class);
		   		startActivity(it);
			}
		});
}
}
