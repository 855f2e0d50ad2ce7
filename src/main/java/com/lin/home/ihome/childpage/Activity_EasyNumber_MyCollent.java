/*
 * An empty placeholder screen: onCreate only calls the superclass and sets no layout.
 */
package com.lin.home.ihome.childpage;

import android.app.Activity;
import android.os.Bundle;

/**
 * 我的收藏
 */
public class Activity_EasyNumber_MyCollent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
