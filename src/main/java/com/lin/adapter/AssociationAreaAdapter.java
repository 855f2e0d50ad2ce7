/*
 * Lists the user's linked houses, showing city, community, building, room and review state, and
 * lets each row be deleted after confirmation. Pressing delete opens a dialog; confirming calls
 * delete(position). That method shows a progress dialog and sends a GET with the uid and the item
 * id on a background thread. The server's reply and the position go to handlerdelete, which closes
 * the dialog and updates the list. The uid is read again from the "userInfo" preferences before
 * each request, so a login change since construction is picked up.
 */
package com.lin.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class AssociationAreaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> data;

	private Context context;
	private TextView community, city, status, floor_no, room_no, delete;
	private SharedPreferences sp;
	private String uid;
	private int ScreenW;
	private ProgressDialog progressDialog;
	public AssociationAreaAdapter(Context context, List<HashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScreenW = context.getResources().getDisplayMetrics().widthPixels;
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		uid = sp.getString("uid", "");
	}

	public void Additem(HashMap<String, String> item) {
		data.add(item);
		this.notifyDataSetChanged();
	}

	public void DataClear() {
		data.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.association_area_item, null);
		}
		community = (TextView) convertView.findViewById(R.id.community);
		city = (TextView) convertView.findViewById(R.id.city);
		floor_no = (TextView) convertView.findViewById(R.id.floor_no);
		room_no = (TextView) convertView.findViewById(R.id.room_no);
		status = (TextView) convertView.findViewById(R.id.status);
		delete = (TextView) convertView.findViewById(R.id.delete);
		city.setText(data.get(position).get("city_name"));
		community.setText(data.get(position).get("community_name"));
		floor_no.setText("楼号：" + data.get(position).get("louhao"));
		room_no.setText("房号：" + data.get(position).get("fanghao"));
		// Status "0" shows as not reviewed; any other value shows as reviewed, and the row needs a
		// status entry.
		status.setText(data.get(position).get("status").equals("0") ? "未审核" : "已审核");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uid = sp.getString("uid", "");
				new AlertDialog.Builder(context).setTitle("提示").setMessage("是否删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						delete(position);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).show();// 在按键响应事件中显示此对话框
			}
		});
		return convertView;
	}
	

	/**
	 * Does nothing unless Network.HttpTest reports a connection; no message is shown in that case.
	 */
	private void delete(final int position) {
		if(Network.HttpTest(context)){

			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			uid = sp.getString("uid", "");
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak") @Override
				public void run() {
					// The row's "id" entry is looked up on the background thread, using the
					// position captured when the dialog was confirmed.
					String url = "http://203.0.113.1/yuejia/index.php/index/WuyeApi/deleterelation?" + "uid=" + uid+ "&id=" +  data.get(position).get("id");
						String message = HttpInvoker.HttpGetMethod(url);
						Message msg = handlerdelete.obtainMessage();
						msg.obj = message;
						// what carries the row index so the handler knows which entry to remove;
						// obj carries the raw reply, which is null when the request gave nothing
						// back.
						msg.what = position;
						handlerdelete.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * A Handler made with no Looper binds to the thread that creates the adapter. The Toast and
	 * notifyDataSetChanged calls therefore run on that thread, not on the worker.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerdelete = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String info = (String) msg.obj;
			// A null reply only closes the progress dialog.
			if (info != null) {

				// A reply of "1" removes the item and refreshes the list, and "0" reports failure.
				// Any other reply leaves the list unchanged and shows nothing.
				if (info.equals("1")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					data.remove(msg.what);
					AssociationAreaAdapter.this.notifyDataSetChanged();
				} else if (info.equals("0")) {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
	};
}
