package com.lin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnolia.ihome.R;

/**
 * ListView with one header row (position 0: tap to refresh, with the last refresh time) and a
 * load-more footer after the last row; both call the IXListViewListener. Refresh is on and
 * load-more off until the setters say otherwise.
 */
public class CustomListView extends ListView {
	private static final String FOOT_NORMAL = "点击加载更多", FOOT_LOADING = "正在加载...";
	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderTips, mHeaderTime, mFootText;
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.custom_listview, this, false);
		mHeaderContent = header.findViewById(R.id.head_contentLayout);
		mHeaderTips = (TextView) header.findViewById(R.id.head_tipsTextView);
		mHeaderTime = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startRefresh();
			}
		});
		addHeaderView(header, null, false);
		// the footer's text sits in a wrapper, so a hidden footer row takes no height
		LinearLayout footer = new LinearLayout(context);
		mFootText = new TextView(context);
		mFootText.setText(FOOT_NORMAL);
		mFootText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFootText.setPadding(pad, pad, pad, pad);
		mFootText.setVisibility(View.GONE);
		mFootText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFootText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	/** Header and footer are no data rows: a click on them refreshes or loads more. */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position == 0) {
			startRefresh();
			return true;
		}
		if (position == getCount() - 1) {
			startLoadMore();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFootText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private void startRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing) {
			mPullRefreshing = true;
			mHeaderTips.setText("正在刷新...");
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFootText.setText(FOOT_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTips.setText("点击刷新");
		}
	}

	/** Ends a load; a text the caller set meanwhile (SetFootText) stays. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			if (FOOT_LOADING.equals(mFootText.getText().toString())) {
				mFootText.setText(FOOT_NORMAL);
			}
		}
	}

	public void SetFootText(String text) {
		mFootText.setText(text);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}
}
