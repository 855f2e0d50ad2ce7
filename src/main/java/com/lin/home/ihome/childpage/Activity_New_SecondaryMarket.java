/*
 * Second-hand market landing screen with a title, a back button and one button that opens the
 * details screen.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_New_SecondaryMarket extends Activity{
	private TextView textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_secondmarket);
        
        textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
        textview.setText("二手市场");
        
        findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		finish();
        	}
        });
        
        // Opens the details screen without passing any extras.
        findViewById(R.id.button_secondmarket).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		Intent it=new Intent(Activity_New_SecondaryMarket.this,Activity_New_SecondaryMarket_Details.class);
        		startActivity(it);
        	}
        });
	}
}
