/*
 * Shows a two-entry government service menu for the district chosen earlier and forwards that
 * district's context to the next screen. onCreate stores the quarters, city and district ids from
 * the launching intent and attaches one shared click listener to both entries. The listener starts
 * either Activity_Loadspeaker or WorkPermitActivity, passing the same three ids plus a title.
 */
package com.lin.home.government;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lin.home.ihome.childpage.Activity_Loadspeaker;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

public class GovernmentServiceActivity extends Activity {
	private TextView government_information;
	private TextView work_permit;
	/**
	 * These three ids are read from the launching intent and passed on unchanged by both menu
	 * entries.
	 */
	private String quarters_id;
	private String city_id;
	private String district_id;
	private TextView textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_service);
		quarters_id = getIntent().getStringExtra("quarters_id");
		city_id = getIntent().getStringExtra("city_id");
		district_id = getIntent().getStringExtra("district_id");
		government_information = (TextView) findViewById(R.id.government_information);
		work_permit = (TextView) findViewById(R.id.work_permit);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		government_information.setOnClickListener(Onclick);
		work_permit.setOnClickListener(Onclick);
		textview.setText("政务服务");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Shared by both TextViews; the target screen is chosen by the clicked view's id.
	 */
	View.OnClickListener Onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This empty intent is replaced in both cases, and a view id matching neither case
			// starts nothing.
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.government_information:
				it = new Intent(GovernmentServiceActivity.this,
						Activity_Loadspeaker.class);
				it.putExtra("titles", "政务信息");
				it.putExtra("quarters_id", quarters_id);
				it.putExtra("city_id", city_id);
				it.putExtra("district_id", district_id);
				startActivity(it);
				break;
			case R.id.work_permit:
				it = new Intent(GovernmentServiceActivity.this,
						WorkPermitActivity.class);
				// WorkPermitActivity shows this "titles" extra as its header text.
				it.putExtra("titles", "办事办证");
				it.putExtra("quarters_id", quarters_id);
				it.putExtra("city_id", city_id);
				it.putExtra("district_id", district_id);
				startActivity(it);

				break;
			}
		}
	};

	/**
	 * 友盟分析页面时长
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
