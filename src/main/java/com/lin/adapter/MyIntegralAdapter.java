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

/* 积分明细: a row per change of points (content, integral, add_time) */
public class MyIntegralAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> data;

	public MyIntegralAdapter(Context context, List<HashMap<String, String>> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_integral_item, null);
		}
		HashMap<String, String> map = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(map.get("content"));
		((TextView) convertView.findViewById(R.id.number)).setText(map.get("integral") + "积分");
		((TextView) convertView.findViewById(R.id.time)).setText(map.get("add_time"));
		return convertView;
	}
}
