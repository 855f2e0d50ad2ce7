package com.lin.appstart;

import android.app.Activity;

/**
 * 支付页面: the WeChat pay callback closes it when it is open.
 */
public class PayActivity extends Activity {
	public static Activity activity;
}
