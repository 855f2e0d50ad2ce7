/*
 * Restaurant-reservation list: onCreate sets the title and back button, and three food views each
 * start Activity_Reservation_Detial. That screen stacks on top while this list stays beneath it.
 */
package com.lin.home.ishop.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 餐饮预订
 */
public class Activity_Reservation extends Activity{

	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_reservation);
		
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择");
		
		findViewById(R.id.top_back_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// All three food entries open the detail screen with an intent carrying no extras, so the
		// detail page shows the same content whichever item was tapped.
		findViewById(R.id.food1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Reservation.this, Activity_Reservation_Detial.class);
				startActivity(it);
				
			}
		});
		findViewById(R.id.food2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Reservation.this, Activity_Reservation_Detial.class);
				startActivity(it);
				
			}
		});
		findViewById(R.id.food3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_Reservation.this, Activity_Reservation_Detial.class);
				startActivity(it);
				
			}
		});
		
		
	}
	
}
