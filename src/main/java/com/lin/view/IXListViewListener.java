/*
 * Declares two no-argument callbacks, onRefresh and onLoadMore, for an implementer to supply.
 */
package com.lin.view;

public interface IXListViewListener {
	public void onRefresh();
	public void onLoadMore();
}
