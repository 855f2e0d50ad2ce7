/*
 * Static operator information screen whose only logic sets the title and closes on the back
 * button.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Operator extends Activity{
	private TextView textview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator);
        
        textview=(TextView)findViewById(R.id.tvTop_withbackbutton);
        textview.setText("运营商");
        
        findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		finish();
        	}
        });
	}
}
