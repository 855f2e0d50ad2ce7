/*
 * Read-only list of user comments, showing each one's author, date, text and star score. Items
 * arrive one at a time through Additem, and each addition refreshes the list; DataClear empties
 * it. Rows are reused, and a ViewHolder stored as the row's tag saves repeated view lookups.
 */
package com.lin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Built once per inflated row and attached with setTag. A recycled row therefore gets its
	 * views back from getTag without calling findViewById again.
	 */
	private static class ViewHolder {
		public TextView username;
		public TextView time;
		public TextView comment;
		public ImageView userlogo;
		public LinearLayout picsLayout;
		public RatingBar scoreBar;
	}

	public CommentAdapter(Context context) {
		super();
		this.context=context;
		// The adapter owns its list and starts it empty, so getCount needs no null check.
		this.list = new ArrayList<HashMap<String, String>>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void Additem(HashMap<String, String> item) {
		list.add(item);
		this.notifyDataSetChanged();
	}

	public void DataClear() {
		list.clear();
		this.notifyDataSetChanged();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commentitem, null);
			viewHolder = new ViewHolder();
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.userlogo = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.time = (TextView) convertView.findViewById(R.id.posttime);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.scoreBar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			viewHolder.picsLayout = (LinearLayout) convertView.findViewById(R.id.liearlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.username.setText(list.get(position).get("username"));
		// Only the text before the first space of add_time is shown, which leaves the date part of
		// a "date time" value; a value with no space is shown whole.
		String[] time = list.get(position).get("add_time").split(" ");
		viewHolder.time.setText(time[0]);
		viewHolder.comment.setText(list.get(position).get("content"));
		// score must parse as a float, for example "4" gives four stars; text that is not numeric
		// throws NumberFormatException.
		viewHolder.scoreBar.setRating(Float.parseFloat(list.get(position).get("score")));
		// The bar is disabled so the score can only be displayed, not changed by touch.
		viewHolder.scoreBar.setEnabled(false);
		return convertView;
	}

}
