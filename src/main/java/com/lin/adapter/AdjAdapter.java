/*
 * Feeds a ViewPager from a fixed list of ready-made views: each position adds that list entry to
 * the container and returns it as the page key. isViewFromObject is therefore an identity check,
 * destroyItem removes that same view, and a null list counts as zero pages.
 */
package com.lin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/* 轮播广告: one page per view of the list */
public class AdjAdapter extends PagerAdapter {
	private List<View> views;

	public AdjAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
