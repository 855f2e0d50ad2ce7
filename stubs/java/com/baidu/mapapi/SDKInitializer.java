package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initialiser. The stand-in map needs no engine or key check, so
 * there is nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
