package com.umeng.message;

/** Stand-in for the Umeng push SDK: told the device token once the device is unregistered. */
public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}
