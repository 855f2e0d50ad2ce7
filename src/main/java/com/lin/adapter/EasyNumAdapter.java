/*
 * Lists directory entries held as maps with shop_name, address and tel. Rows can be appended or
 * removed one at a time, and tapping a row's call icon opens the dialer with that row's number
 * filled in.
 */
package com.lin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;

/* 便民电话: a row per number (shop_name, address, tel); call dials it */
public class EasyNumAdapter extends ArrayListAdapter<HashMap<String, String>> {
	public EasyNumAdapter(Activity context) {
		super(context);
		// Starts with an empty list so Additem and deleteItem can change mList directly without a
		// null check.
		setList(new ArrayList<HashMap<String, String>>());
	}

	public void Additem(HashMap<String, String> item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.easynumber_listitem, null);
		}
		// Final so the listener built below captures this row's map; a recycled row gets a new
		// listener on each bind, so the icon dials the number that is now shown.
		final HashMap<String, String> map = mList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("shop_name"));
		((TextView) convertView.findViewById(R.id.address)).setText(map.get("address"));
		((TextView) convertView.findViewById(R.id.callnum)).setText(map.get("tel"));
		((ImageView) convertView.findViewById(R.id.call)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the number; the user still has to press call.
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + map.get("tel"))));
			}
		});
		return convertView;
	}
}
