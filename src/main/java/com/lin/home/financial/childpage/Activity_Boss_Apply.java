/*
 * Second step of the boss flow: shows the activity_financial_boss_apply form under a titled top
 * bar. Its apply button opens Activity_Finish without passing anything from the form, and back
 * simply finishes this screen.
 */
package com.lin.home.financial.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_Boss_Apply extends Activity {
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_financial_boss_apply);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("老板贷申请");

		findViewById(R.id.top_back_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Activity_Boss_Apply.this.finish();
					}
				});

		// This screen stays on the stack under Activity_Finish, so finishing that screen lands
		// back here rather than on Activity_Boss.
		findViewById(R.id.button_financial_apply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(Activity_Boss_Apply.this,Activity_Finish.class);
				startActivity(it);
			}
		});
	}
}
