/*
 * Base for list adapters that keep their rows in mList and leave getView to subclasses. setList
 * swaps the backing list and refreshes the attached list view, and each row's position doubles as
 * its id.
 */
package com.lin.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/* 列表适配器基类: the subclass draws the rows of mList */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected List<T> mList;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	public void setList(List<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
