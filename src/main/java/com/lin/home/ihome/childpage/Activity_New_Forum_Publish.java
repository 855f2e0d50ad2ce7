/*
 * Shows the forum publish layout with the top bar titled 发布 and a back button that calls finish,
 * closing this screen and returning to the one that opened it.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

public class Activity_New_Forum_Publish extends Activity {
	private TextView textview;// 页面顶部“发布”二字

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_forum_publish);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("发布");

		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});

	}

}
