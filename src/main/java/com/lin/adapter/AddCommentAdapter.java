/*
 * Shows one row per ordered item so the user can write a comment and a rating for each, and keeps
 * every row's EditText, RatingBar and name view in arrays indexed by position. The arrays are
 * sized once in the constructor, so the list must not change size afterwards. getView builds each
 * row once and hands back the same row on later calls. Callers then read the results through
 * isnull, getcontent and getratingBar1.
 */
package com.lin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class AddCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> list;
	private Context context;
	private EditText[] contents;
	private RatingBar[] ratingBar1s;
	private TextView[] goods_names;
	private EditText content;
	private RatingBar ratingBar1;

	private TextView goods_name;

	public AddCommentAdapter(Context context, List<HashMap<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The arrays exist only for a non-empty list. With a null or empty list getCount is 0, and
		// the array-reading methods must not be called.
		if (list != null && list.size() > 0) {
			contents = new EditText[list.size()];
			goods_names = new TextView[list.size()];
			ratingBar1s = new RatingBar[list.size()];
		}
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

	/**
	 * Returns true as soon as any built row holds text that is not blank after trimming. It
	 * returns false when every row is unbuilt or blank.
	 */
	public boolean isnull() {
		boolean isnull = false;
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null && !contents[i].getText().toString().trim().equals("")) {
				isnull = true;
				break;
			}
		}
		return isnull;
	}

	public String getcontent(int index) {
		// A row that getView has not built yet reads as an empty string.
		return contents[index] == null ? "" : contents[index].getText().toString().trim();
	}

	public float getratingBar1(int index) {
		// The index must belong to a row that getView has already built, because the slot is
		// filled only there.
		return ratingBar1s[index].getRating();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每条商品一直用它自己的一行, 写下的评论和评分不随复用的行跑到别的商品上
		if (contents[position] != null) {
			// The row is recovered as the stored EditText's parent, so content must sit directly
			// under the root of addcomment_item.
			return (View) contents[position].getParent();
		}
		convertView = inflater.inflate(R.layout.addcomment_item, null);
		goods_name = (TextView) convertView.findViewById(R.id.goods_name);
		ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
		content = (EditText) convertView.findViewById(R.id.content);
		// These references are the only route by which the getters later reach this row's input.
		contents[position] = content;
		goods_names[position] = goods_name;
		ratingBar1s[position] = ratingBar1;
		goods_name.setText(list.get(position).get("goods_name"));

		return convertView;
	}

}
