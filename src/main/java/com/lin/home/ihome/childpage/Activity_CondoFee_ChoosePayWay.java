/*
 * Lets the user choose a payment method for the property fee; the three method buttons share one
 * listener that opens the payment-finished screen, and the back button closes this screen.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * 物业缴费--选择支付--活动类
 */
public class Activity_CondoFee_ChoosePayWay extends Activity {

	private TextView textview; // 顶部文本

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condofee_choosepayway);

		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("选择支付方式");// 顶部文本
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.button_condofee_pay_zhifubao).setOnClickListener(
				clicklistener);
		findViewById(R.id.button_condofee_wangyin).setOnClickListener(
				clicklistener);
		findViewById(R.id.button_condofee_yinlianka).setOnClickListener(
				clicklistener);
	};

	/**
	 * The listener ignores v, so every payment choice opens the same screen and passes no extras.
	 */
	public View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			//缴费完成
			Intent it = new Intent(Activity_CondoFee_ChoosePayWay.this,
					Activity_CondoFee_PayFinish.class);
			startActivity(it);

		}
	};

}
