/*
 * Lists the user's orders, one map per order, appended with Additem. Each row shows the order
 * number, time and total, the goods names read from the goods JSON array, and a status text
 * derived from refund, refund_result and goods_status. The review button appears only for a
 * received order that still has an unreviewed item, and it opens AddComment with the whole order
 * map.
 */
package com.lin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lin.home.personal.childpage.AddComment;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/* 我的订单: one order a row (pay_no, add_time, goods, order_amount, status); pinglun rates a received order */
public class MyOrdersAdapter extends ArrayListAdapter<HashMap<String, String>> {
	public MyOrdersAdapter(Activity context) {
		super(context);
		setList(new ArrayList<HashMap<String, String>>());
	}

	public void Additem(HashMap<String, String> item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorders_item, null);
		}
		final HashMap<String, String> map = mList.get(position);
		String goods = "";
		// Set when any goods entry has evaluation_status 0, so an order with two goods where only
		// one is rated still shows the button.
		boolean unrated = false;
		try {
			JSONArray array = new JSONArray(map.get("goods"));
			for (int i = 0; i < array.length(); i++) {
				// Names are joined with a Chinese enumeration comma, so goods A and B become A、B;
				// on a parse error the names read so far are kept.
				goods += (i > 0 ? "、" : "") + array.getJSONObject(i).optString("goods_name");
				unrated |= "0".equals(array.getJSONObject(i).optString("evaluation_status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) convertView.findViewById(R.id.ddh)).setText("订单号：" + map.get("pay_no"));
		((TextView) convertView.findViewById(R.id.xdsj)).setText("下单时间：" + map.get("add_time"));
		((TextView) convertView.findViewById(R.id.ddsp)).setText("订单商品：" + goods);
		((TextView) convertView.findViewById(R.id.ddze)).setText("订单总额：" + map.get("order_amount") + "元");
		// status as MyOrdersDetails shows it
		boolean received = false;
		String text = "";
		// With refund at 0 the text comes from goods_status (0, 20, 30 or 40, any other value
		// leaves it empty). Otherwise refund_result decides: 1 shows approval, 2 refusal, and
		// anything else a pending request.
		if ("0".equals(map.get("refund"))) {
			if ("0".equals(map.get("goods_status"))) {
				text = "等待付款";
			} else if ("20".equals(map.get("goods_status"))) {
				text = "待发货";
			} else if ("30".equals(map.get("goods_status"))) {
				text = "已发货";
			} else if ("40".equals(map.get("goods_status"))) {
				text = "已收货";
				received = true;
			}
		} else if ("1".equals(map.get("refund_result"))) {
			text = "通过退货申请";
		} else if ("2".equals(map.get("refund_result"))) {
			text = "拒绝退货申请";
		} else {
			text = "退货申请中";
		}
		((TextView) convertView.findViewById(R.id.status1)).setText("订单状态：" + text);
		Button pinglun = (Button) convertView.findViewById(R.id.pinglun);
		// Visibility is set on every bind because the row may be recycled from an order in a
		// different state.
		pinglun.setVisibility(received && unrated ? View.VISIBLE : View.GONE);
		pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AddComment.class);
				it.putExtra("map", map);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
}
