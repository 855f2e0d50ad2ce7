package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (billing): a request the app sends through IWXAPI. */
public abstract class BaseReq {

	/** The kind of request; its response has the same type. */
	public abstract int getType();
}
