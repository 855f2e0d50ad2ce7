/*
 * Lists paper categories by their name value, reusing the speaker list's row layout and hiding its
 * time field, since these rows carry no time. The list is fixed at construction.
 */
package com.lin.home.government;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lin.adapter.ArrayListAdapter;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

/* 办事办证: a row per paper class, showing its name (rows as AnalyticalJSON.papers_class gives them) */
public class WorkPermitAdapter extends ArrayListAdapter<HashMap<String, String>> {
	public WorkPermitAdapter(Activity context, List<HashMap<String, String>> data) {
		super(context);
		setList(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.format_loadspeaker_list, null);
		}
		((TextView) convertView.findViewById(R.id.title_loudspeaker_list)).setText(mList.get(position).get("name"));
		// The time field is hidden on every bind, so a recycled row never shows a leftover time.
		convertView.findViewById(R.id.time_loadspeaker_list).setVisibility(View.GONE);
		return convertView;
	}
}
