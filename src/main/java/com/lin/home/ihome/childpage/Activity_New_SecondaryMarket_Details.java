/*
 * Second-hand market details screen that sets its title and closes on the back button.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_New_SecondaryMarket_Details extends Activity{
	private TextView textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_secondmarket_details);
        
        textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
        textview.setText("二手市场");
        
        // Back only finishes this activity; nothing is returned to the caller.
        findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		finish();
        	}
        });

	}
}
