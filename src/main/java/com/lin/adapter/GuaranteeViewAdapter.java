/*
 * Binds a list of string maps to rows that show a title and a status label chosen from each row's
 * "handle" value. A feedback button appears only when "handle" is neither "0" nor "1". Tapping it
 * opens BaoXuiFeedbackActivity with that row's "id".
 */
package com.lin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lin.home.ihome.childpage.BaoXuiFeedbackActivity;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class GuaranteeViewAdapter extends BaseAdapter {

	
	private Context context;
	private List<HashMap<String, String>> data;

	public GuaranteeViewAdapter(Context contexts,
			List<HashMap<String, String>> data) {

		this.context = contexts;
		this.data = data;

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the row's map; callers needing the data must index
		// the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is, so every view state below is set on each bind, in both
		// directions.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.format_guarantee_list, null);
		}
	
		TextView title = (TextView) convertView
				.findViewById(R.id.title_guarantee_list);

		TextView result = (TextView) convertView
				.findViewById(R.id.result_guarantee_list);

		Button feebback = (Button) convertView.findViewById(R.id.feebback);

		title.setText(data.get(position).get("title"));

		// Any "handle" other than "0" or "1" (for example "2" or "") falls to the last branch. If
		// the key is missing, get returns null and equals throws NullPointerException.
		if (data.get(position).get("handle").equals("0")) {

			result.setText("报修中");
			feebback.setVisibility(View.GONE);

		} else if (data.get(position).get("handle").equals("1")) {

			result.setText("处理中");
			feebback.setVisibility(View.GONE);

		} else {
			result.setText("已处理");
			feebback.setVisibility(View.VISIBLE);

		}

		// The listener is reattached on every bind, so a recycled button captures the position of
		// the row it now shows.
		feebback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(context, BaoXuiFeedbackActivity.class);
				it.putExtra("id", data.get(position).get("id"));
				context.startActivity(it);

			}
		});
		return convertView;
	}

}
