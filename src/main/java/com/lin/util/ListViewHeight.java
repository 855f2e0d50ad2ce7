package com.lin.util;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/* 设置ListView的高度为全部行的高度 (for a list inside a ScrollView) */
public class ListViewHeight {

	/** The list's height becomes its rows (header and footer too) and dividers, plus extra pixels. */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = width(listView);
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
		listView.setLayoutParams(params);
	}

	/** The list's width, or before its first layout the width it will have: its nearest laid-out ancestor's (or the screen's), less the margins and paddings between. */
	private static int width(View view) {
		int less = 0;
		while (view.getWidth() == 0 && view.getParent() instanceof View) {
			if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				less += margins.leftMargin + margins.rightMargin;
			}
			view = (View) view.getParent();
			less += view.getPaddingLeft() + view.getPaddingRight();
		}
		return (view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels) - less;
	}
}
