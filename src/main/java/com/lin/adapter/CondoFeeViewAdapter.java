/*
 * Shows property fee bills, each with a fee type, a billing period, an amount in yuan and a
 * payment state. A pay_status of "0" marks an unpaid bill and shows a pay button. That button
 * opens Activity_CondoFee_Detials with the bill's map as an extra. Rows are reused, but child
 * views are looked up again on every call.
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

import com.lin.home.ihome.childpage.Activity_CondoFee_Detials;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class CondoFeeViewAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> data;

	public CondoFeeViewAdapter(Context contexts, List<HashMap<String, String>> list) {
		this.context = contexts;
		this.data = list;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map; callers that need the data must
		// read it from the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.format_condofee_list, null);
		}
		Button jiaofei = (Button) convertView.findViewById(R.id.jiaofei);
		TextView title = (TextView) convertView.findViewById(R.id.title_condofee_list);
		TextView start_time = (TextView) convertView.findViewById(R.id.start_time);
		TextView end_time = (TextView) convertView.findViewById(R.id.end_time);
		TextView money = (TextView) convertView.findViewById(R.id.money);
		TextView fee_status = (TextView) convertView.findViewById(R.id.fee_status);
		title.setText(data.get(position).get("type_name"));
		start_time.setText(data.get(position).get("start_time"));
		end_time.setText(data.get(position).get("end_time"));
		money.setText(data.get(position).get("fee") + "元");
		// The label and the pay button use the same test in opposite ways, so exactly one of them
		// is visible. For pay_status "0" the button shows and the label hides; for "1" the
		// reverse.
		fee_status.setVisibility(data.get(position).get("pay_status").equals("0") ? View.GONE : View.VISIBLE);
		jiaofei.setVisibility(!data.get(position).get("pay_status").equals("0") ? View.GONE : View.VISIBLE);

		jiaofei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent it = new Intent(context, Activity_CondoFee_Detials.class);
				// The HashMap goes in as a Serializable extra under the key "map", which the
				// detail screen reads back.
				it.putExtra("map", data.get(position));
				context.startActivity(it);
			}
		});
		return convertView;
	}
}
