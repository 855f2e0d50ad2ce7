package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK (billing). There is no WeChat app on this device, so every payment
 * is answered unpaid; only a test may switch the answer to paid.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new PaymentStandIn(context, appId);
	}

	/** For tests only: whether payments sent from now on are answered as paid. */
	public static void answerPaidForTests(boolean paid) {
		PaymentStandIn.answerPaid = paid;
	}
}
