package com.lin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;

/* 便民电话: a row per number (shop_name, address, tel); call dials it */
public class EasyNumAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public EasyNumAdapter(Context context) {
		this.context = context;
	}

	public void Additem(HashMap<String, String> item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.easynumber_listitem, null);
		}
		final HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("shop_name"));
		((TextView) convertView.findViewById(R.id.address)).setText(map.get("address"));
		((TextView) convertView.findViewById(R.id.callnum)).setText(map.get("tel"));
		((ImageView) convertView.findViewById(R.id.call)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + map.get("tel"))));
			}
		});
		return convertView;
	}
}
