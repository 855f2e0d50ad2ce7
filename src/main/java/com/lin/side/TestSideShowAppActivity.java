/*
 * Forum screen whose whole content is a MyMoveView sized to the display. Once that view is
 * attached, the activity finds the top-bar title and buttons inside it and wires their clicks.
 * Four forum buttons all open the same details screen. The add button opens the publish screen,
 * and the back button finishes the activity.
 */
package com.lin.side;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.lin.home.ihome.childpage.Activity_New_Forum_Details;
import com.lin.home.ihome.childpage.Activity_New_Forum_Publish;
import com.solnolia.ihome.R;

public class TestSideShowAppActivity extends Activity {
	private MyMoveView moveView;
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width and height are the display size in pixels. They go to initScreenSize before
		// setContentView, so the move view knows its dimensions before it is attached.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int Height = display.getHeight();
		moveView = new MyMoveView(this);
		moveView.initScreenSize(width, Height);
		setContentView(moveView);

		// findViewById searches the tree under moveView, so this id and the ones below must exist
		// in the layouts that MyMoveView holds, or these calls return null.
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton); // 设置标题
		textview.setText("论坛");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TestSideShowAppActivity.this.finish();
			}
		});

		// The four forum buttons start the same details activity with no extras, so the opened
		// screen receives nothing about which button was tapped.
		findViewById(R.id.forumbutton1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestSideShowAppActivity.this, Activity_New_Forum_Details.class);
				startActivity(it);
			}
		});
		findViewById(R.id.forumbutton2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestSideShowAppActivity.this, Activity_New_Forum_Details.class);
				startActivity(it);
			}
		});
		findViewById(R.id.forumbutton3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestSideShowAppActivity.this, Activity_New_Forum_Details.class);
				startActivity(it);
			}
		});
		findViewById(R.id.forumbutton4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestSideShowAppActivity.this, Activity_New_Forum_Details.class);
				startActivity(it);
			}
		});

		// The add button opens the publish screen, and this activity stays underneath it on the
		// back stack.
		findViewById(R.id.show_add_bn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestSideShowAppActivity.this, Activity_New_Forum_Publish.class);
				startActivity(it);
			}
		});
	}
}
