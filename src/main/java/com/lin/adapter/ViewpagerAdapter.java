package com.lin.adapter;

import android.view.View;

import java.util.List;

/* 首页按钮页: like the ad pager, one page per view */
public class ViewpagerAdapter extends AdjAdapter {

	public ViewpagerAdapter(List<View> views) {
		super(views);
	}
}
