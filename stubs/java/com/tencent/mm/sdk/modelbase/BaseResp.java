package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (billing): the response to a request. errCode is 0 on success, -1
 * on an error (errStr tells which), -2 when the user cancelled.
 */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	/** The type of the request this answers. */
	public abstract int getType();
}
