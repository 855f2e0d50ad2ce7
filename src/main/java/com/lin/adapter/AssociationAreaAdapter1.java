/*
 * Shows one community per row from a list of maps, putting the community_name and city_name values
 * into two text views. The list is handed over once at construction through setList, which also
 * refreshes the view.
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

/* 切换小区: a linked community a row (community_name, city_name); the list's item click switches */
public class AssociationAreaAdapter1 extends ArrayListAdapter<HashMap<String, String>> {
	public AssociationAreaAdapter1(Activity context, List<HashMap<String, String>> data) {
		super(context);
		setList(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list view has no recycled row to hand over; a reused row
		// keeps its layout and just gets the new texts.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.association_area_item1, null);
		}
		((TextView) convertView.findViewById(R.id.community)).setText(mList.get(position).get("community_name"));
		((TextView) convertView.findViewById(R.id.city)).setText(mList.get(position).get("city_name"));
		return convertView;
	}
}
