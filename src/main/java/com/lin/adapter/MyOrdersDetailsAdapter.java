/*
 * Shows order line items as rows with a square thumbnail, name, quantity, a struck-through market
 * price and a price. Thumbnails come from an LruCache keyed by row position; when that misses,
 * getView starts a LoadImage.DownImagelistorder task, and setlruCache lets outside code store
 * bitmaps. The comment button shows only when the adapter was built with ispinlun and the row's
 * "evaluation_status" is "0". That button starts Activity_AddComment for a result, passing
 * "rec_id" and the row index. setevaluation_status replaces a row's map and redraws the list, and
 * OnCLKed opens the goods details for a position.
 */
package com.lin.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lin.home.ihome.childpage.Activity_AddComment;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.util.LoadImage;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MyOrdersDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;
	private List<ImageView> imageviewdata = new ArrayList<ImageView>();
	private LayoutInflater inflater;
	private EditText return_reason;
	private EditText return_tel;
	private EditText return_address;
	private ProgressDialog progressDialog;
	private int ScreenW;
	private boolean ispinlun = false;
	private SharedPreferences sp;
	private boolean islogin;
	private String uid;
	/**
	 * Keys are row positions, so a cached bitmap belongs to whichever item sits at that index.
	 */
	private LruCache<Integer, Bitmap> lruCache;
	/**
	 * 方式
	 */
	private String[] methods_of_paymens = new String[] { "农行卡支付", "银联支付",
			"微信支付" };
	/**
	 * index
	 */
	private int indexs = 0;

	private static Executor executo;

	public MyOrdersDetailsAdapter(Context context, boolean ispinlun,
			List<HashMap<String, String>> data) {
		this.ispinlun = ispinlun;
		this.context = context;
		this.list = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		executo = Executors.newFixedThreadPool(5);

		ScreenW = context.getResources().getDisplayMetrics().widthPixels;
		// Login state and uid are read once here; later preference changes are not seen by this
		// adapter.
		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
		islogin = sp.getBoolean("islogin", false);
		uid = sp.getString("uid", "");

		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is a tenth of the heap limit in bytes; a 256 MB limit gives roughly 25.6 MB.
		int cacheSize = maxMemory / 10;
		lruCache = new LruCache<Integer, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {

				// Each bitmap is charged rowBytes × height × 4. A 100×100 ARGB_8888 bitmap has 400
				// row bytes, so 400 × 100 × 4 = 160000.
				return bitmap.getRowBytes() * bitmap.getHeight() * 4;

			}
		};
	}

	/**
	 * 修改数据
	 * 
	 * @param position
	 * @param map
	 */
	public void setevaluation_status(int position, HashMap<String, String> map) {

		// The position must be within the list or set throws IndexOutOfBoundsException. The
		// refresh rebinds rows so the comment button's visibility is recomputed from the new
		// "evaluation_status".
		list.set(position, map);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		// Unlike getItemId, this returns the row's map, so an index out of range throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setlruCache(int index, Bitmap bitmap) {
		lruCache.put(index, bitmap);
	}

	/**
	 * Opens the goods details for the row, passing its "goods_id".
	 */
	public void OnCLKed(int position) {
		Intent it = new Intent(context, Activity_New_GroupBuy_Details.class);
		it.putExtra("goods_id", list.get(position).get("goods_id"));
		context.startActivity(it);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_groupbuyitem, null);
		}
		// A fresh holder is built on every bind and never stored on the view, so every lookup
		// below runs each time.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);

		viewHolder.decrement = (TextView) convertView
				.findViewById(R.id.decrement);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);

		viewHolder.distance = (TextView) convertView
				.findViewById(R.id.distance);
		viewHolder.price = (TextView) convertView.findViewById(R.id.price);
		viewHolder.rateing = (TextView) convertView.findViewById(R.id.ratring);
		viewHolder.pricekh = (TextView) convertView.findViewById(R.id.pricekh);

		viewHolder.status = (TextView) convertView.findViewById(R.id.status);
		viewHolder.price_dw = (TextView) convertView.findViewById(R.id.price_dw);

		viewHolder.add_shopping_cart = (Button) convertView
				.findViewById(R.id.add_shopping_cart);
		viewHolder.cancel_order = (Button) convertView
				.findViewById(R.id.cancel_order);
		viewHolder.immediate_payment = (Button) convertView
				.findViewById(R.id.immediate_payment);
		viewHolder.pinglun = (Button) convertView.findViewById(R.id.pinglun);
		viewHolder.jishitui = (Button) convertView.findViewById(R.id.jishitui);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.img
				.getLayoutParams();

		// The thumbnail is a square a quarter of the screen width; a 1080 px wide screen gives
		// 270×270. The same size is passed to the image loader.
		params.width = ScreenW / 4;

		params.height = ScreenW / 4;

		viewHolder.img.setLayoutParams(params);

		// Visibility is set both ways because recycled rows keep whatever state they had before.
		viewHolder.pinglun
				.setVisibility(ispinlun
						&& list.get(position).get("evaluation_status")
								.equals("0") ? View.VISIBLE : View.GONE);

		viewHolder.pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转评论
				Intent intent = new Intent(context,
						Activity_AddComment.class);
				intent.putExtra("rec_id",
						list.get(position).get("rec_id"));
				// "index" carries the row position back with the result. startActivityForResult
				// needs the context to be an Activity, otherwise the cast throws
				// ClassCastException.
				intent.putExtra("index", position);
				((Activity) context).startActivityForResult(intent, 1);
			}

		});
		String checkString = list.get(position).get("goods_image");

		// The stored image name is appended to a fixed upload path; a null name becomes the text
		// "null" through string concatenation.
		String picurlString = "http://203.0.113.10/app/Uploads/" + checkString;

		if (lruCache.get(position) != null) {
			viewHolder.img.setImageBitmap(lruCache.get(position));
		} else {
			// The loader gets the position, which is the same key the cache uses.
			new LoadImage.DownImagelistorder(viewHolder.img, ScreenW / 4,
					ScreenW / 4, context, position).execute(picurlString);
		}

		viewHolder.title.setText(list.get(position).get("goods_name"));
		viewHolder.decrement.setVisibility(View.VISIBLE);
		viewHolder.decrement.setText("数量:" + list.get(position).get("goods_number"));
		// setFlags replaces all paint flags with strike-through alone instead of adding to them.
		viewHolder.pricekh.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		viewHolder.pricekh.setText(list.get(position).get("market_price")
				+ "元");
		String pirceString = list.get(position).get("goods_price");
		viewHolder.price_dw.setText("元");
		viewHolder.price.setText(pirceString);
		return convertView;
	}

	/**
	 * Groups the views found in getView for one row.
	 */
	public static class ViewHolder {
		ImageView img;
		TextView title, distance, rateing, decrement, price, pricekh,
				price_dw, status;

		Button add_shopping_cart, cancel_order, immediate_payment, pinglun,
				jishitui;

	}

}
