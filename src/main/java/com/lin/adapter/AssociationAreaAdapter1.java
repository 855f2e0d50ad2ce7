package com.lin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

/* 切换小区: a linked community a row (community_name, city_name); the list's item click switches */
public class AssociationAreaAdapter1 extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> data;

	public AssociationAreaAdapter1(Context context, List<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.association_area_item1, null);
		}
		((TextView) convertView.findViewById(R.id.community)).setText(data.get(position).get("community_name"));
		((TextView) convertView.findViewById(R.id.city)).setText(data.get(position).get("city_name"));
		return convertView;
	}
}
