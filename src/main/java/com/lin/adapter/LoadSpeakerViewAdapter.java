/*
 * Binds string maps to rows holding a title and a content line. The category string passed to the
 * constructor decides the style. Unless it equals one of two fixed names, each title is bolded by
 * "is_bold" and coloured by "title_color". For those two names the content line is hidden instead.
 */
package com.lin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class LoadSpeakerViewAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> data;
	/**
	 * This is set only in the constructor, so the branch in getView is the same for every row. A
	 * recycled view therefore never needs its content line made visible again.
	 */
	private String titles;

	public LoadSpeakerViewAdapter(Context contexts,
			List<HashMap<String, String>> data, String titles) {

		this.context = contexts;
		this.data = data;
		this.titles = titles;

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater
					.from(context)
					.inflate(R.layout.format_loadspeaker_list, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.title_loudspeaker_list);
		TextView text = (TextView) convertView
				.findViewById(R.id.time_loadspeaker_list);

		if (!titles.equals("政务信息") && !titles.equals("办事办证")) {
			// Only "0" turns bold off; any other value, such as "1", makes the title bold.
			if (data.get(position).get("is_bold").equals("0")) {
				title.getPaint().setFakeBoldText(false);
			} else {
				title.getPaint().setFakeBoldText(true);

			}

			// Any value other than "black", for example "red" or "", gives red text.
			if (data.get(position).get("title_color").equals("black")) {
				title.setTextColor(Color.BLACK);
			} else {

				title.setTextColor(Color.RED);
			}

		} else {
			text.setVisibility(View.GONE);
		}
		title.setText(data.get(position).get("title"));
		text.setText(data.get(position).get("content"));

		return convertView;
	}

}
