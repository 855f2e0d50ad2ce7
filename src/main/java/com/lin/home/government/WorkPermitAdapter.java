package com.lin.home.government;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

/* 办事办证: a row per paper class, showing its name (rows as AnalyticalJSON.papers_class gives them) */
public class WorkPermitAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> data;

	public WorkPermitAdapter(Context context, List<HashMap<String, String>> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.format_loadspeaker_list, null);
		}
		((TextView) convertView.findViewById(R.id.title_loudspeaker_list)).setText(data.get(position).get("name"));
		convertView.findViewById(R.id.time_loadspeaker_list).setVisibility(View.GONE);
		return convertView;
	}
}
