/*
 * Lists the history of point changes from maps: content as the title, integral followed by the
 * points unit, and add_time as the time. The list is given once at construction.
 */
package com.lin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

/* 积分明细: a row per change of points (content, integral, add_time) */
public class MyIntegralAdapter extends ArrayListAdapter<HashMap<String, String>> {
	public MyIntegralAdapter(Activity context, List<HashMap<String, String>> data) {
		super(context);
		setList(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_integral_item, null);
		}
		HashMap<String, String> map = mList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("content"));
		((TextView) convertView.findViewById(R.id.number)).setText(map.get("integral") + "积分");
		((TextView) convertView.findViewById(R.id.time)).setText(map.get("add_time"));
		return convertView;
	}
}
