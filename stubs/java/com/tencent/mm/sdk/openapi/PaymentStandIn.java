package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (billing): the IWXAPI that WXAPIFactory hands out. A payment request
 * is answered by starting the app's <package>.wxapi.WXPayEntryActivity with the response in the
 * intent, where handleIntent gives it to the handler: failed (errCode -1, WeChat not installed),
 * or paid (errCode 0) only after WXAPIFactory.answerPaidForTests(true).
 */
class PaymentStandIn implements IWXAPI {

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_ERR_STR = "wxapi_resp_errstr";

	static volatile boolean answerPaid;

	// may still be unattached (made in an activity's field initialiser): only used in sendReq
	private final Context context;
	private String appId;

	PaymentStandIn(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_TYPE, req.getType());
		if (answerPaid) {
			intent.putExtra(EXTRA_ERR_CODE, 0);
		} else {
			intent.putExtra(EXTRA_ERR_CODE, -1);
			intent.putExtra(EXTRA_ERR_STR, "未安装微信");
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		final int type = intent.getIntExtra(EXTRA_TYPE, 0);
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return type;
			}
		};
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		handler.onResp(resp);
		return true;
	}
}
