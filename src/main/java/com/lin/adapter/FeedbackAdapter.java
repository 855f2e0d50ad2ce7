/*
 * Shows a feedback thread in which each row holds the user's message and the staff reply. The
 * literal string "null" from the data counts as missing, and a missing part is hidden. Items can
 * be appended with Additem or inserted at the top with Additemkaitou, and clear empties the list.
 * Every change refreshes the list straight away.
 */
package com.lin.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FeedbackAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list;
	private LayoutInflater inflater;
	private Context context;
	private static Executor executo;
	private TextView yonghu_text, houtai_text;
	private SharedPreferences sp;
	private boolean islogin;
	private String uid;
	private int ScreenW;
	private ProgressDialog progressDialog;

	public FeedbackAdapter(Context context) {
		super();
		this.context = context;

		this.list = new ArrayList<HashMap<String, String>>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		executo = Executors.newFixedThreadPool(5);
		ScreenW = context.getResources().getDisplayMetrics().widthPixels;
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		islogin = sp.getBoolean("islogin", false);
		uid = sp.getString("uid", "");

	}

	public void Additem(HashMap<String, String> item) {
		list.add(item);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserting at index 0 shifts every existing item down by one, so the newest entry appears
	 * first.
	 */
	public void Additemkaitou(HashMap<String, String> item) {
		list.add(0, item);
		this.notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feedback_item, null);
		}
		yonghu_text = (TextView) convertView.findViewById(R.id.yonghu_text);
		houtai_text = (TextView) convertView.findViewById(R.id.houtai_text);
		// Each item must contain both "content" and "reply_content". A missing key returns null
		// and throws on equals, while the text "null" becomes an empty string.
		yonghu_text.setText(list.get(position).get("content").equals("null") ? "" : list.get(position).get("content"));
		houtai_text.setText(list.get(position).get("reply_content").equals("null") ? "" : list.get(position).get("reply_content"));
		// Visibility follows the text just set, so both the "null" marker and a genuinely empty
		// value hide that half of the row. A recycled row has both halves re-evaluated each time.
		yonghu_text.setVisibility(yonghu_text.getText().toString().equals("") ? View.GONE : View.VISIBLE);
		houtai_text.setVisibility(houtai_text.getText().toString().equals("") ? View.GONE : View.VISIBLE);
		return convertView;
	}

}
