package com.lin.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

/** Dialog listing each row's "name"; a tap goes to the item click listener. */
public class CustomListDialog extends Dialog {
	private ListView listview;

	public CustomListDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_list_dialog);
		listview = (ListView) findViewById(R.id.listview);
	}

	public void setAdapterData(List<HashMap<String, String>> data) {
		listview.setAdapter(new SimpleAdapter(getContext(), data, R.layout.custom_list_dioge_item,
				new String[] { "name" }, new int[] { R.id.text }));
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
	}
}
