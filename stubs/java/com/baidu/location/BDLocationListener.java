package com.baidu.location;

/** Stand-in for the Baidu location SDK: receives the positions a LocationClient reports. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
