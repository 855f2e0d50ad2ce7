/*
 * Shows Info_LoadSpeaker_List entries with a title, details, time and plan on each row. It builds
 * on ArrayListAdapter, whose mList and mContext supply the data and the inflater context. Rows are
 * reused through a ViewHolder kept in the row's tag.
 */
package com.lin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lin.home.ihome.childpage.Info_LoadSpeaker_List;
import com.solnolia.ihome.R;

public class FundViewAdapter extends ArrayListAdapter<Info_LoadSpeaker_List> {

	public FundViewAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		if ( row == null ) {
			row = LayoutInflater.from(mContext).inflate(R.layout.format_fund_list,null);
			holder = new ViewHolder();
			
			holder.title = (TextView) row.findViewById(R.id.title_fund_list );
			holder.reason = (TextView) row.findViewById(R.id.reason_fund_list );
			holder.time = (TextView) row.findViewById(R.id.time_fund_list);
			holder.plan = (TextView) row.findViewById(R.id.plan_fund_list);
			
			row.setTag(holder);
		}
		else {
			//to access the view from the view holder;
			holder = (ViewHolder) row.getTag();
		}
		//set some view's value at here
		Info_LoadSpeaker_List ls = mList.get(position);
		holder.title.setText(ls.getTitle());
		// The view named reason displays the item's details text.
		holder.reason.setText(ls.getDetails());
		holder.time.setText(ls.getTime());
		holder.plan.setText(ls.getPlan());

		return row;
	}

	/**
	 * Holds the four text views of one inflated row so that reuse skips findViewById.
	 */
	static class ViewHolder {
		TextView title, time, reason,plan;
	}
}
