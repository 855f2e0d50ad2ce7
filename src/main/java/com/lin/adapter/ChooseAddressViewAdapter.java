/*
 * Lists Info_LoadSpeaker_List entries by their getTitle text. The rows arrive later through
 * setList, so the list stays empty until that is called.
 */
package com.lin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lin.home.ihome.childpage.Info_LoadSpeaker_List;
import com.solnolia.ihome.R;

/* 城市、小区、区县选择列表: each row shows its title */
public class ChooseAddressViewAdapter extends ArrayListAdapter<Info_LoadSpeaker_List> {

	public ChooseAddressViewAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is inflated only when no recycled row is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.format_chooseaddress_list, null);
		}
		((TextView) convertView.findViewById(R.id.title_chooseadress_list)).setText(mList.get(position).getTitle());
		return convertView;
	}
}
