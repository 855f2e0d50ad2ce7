/*
 * Shopping-cart adapter whose rows show an item's image, name, prices and quantity. setisedit
 * switches every row between a read-only count and an edit mode with a delete button and a
 * quantity editor with plus and minus. number_edits runs parallel to data and holds the EditText
 * currently bound to each position, or null when that row has no editor. getnumbers and
 * isnumerwent read it, while getids reads data. Delete asks for confirmation, then a background
 * thread requests the delete endpoint and posts the reply to handlerShopCar. On the main thread
 * the handler dismisses the progress dialog, shows a toast and on success restarts
 * MyShopCarActivity.
 */
package com.lin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.appstart.MyShopCarActivity;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.LoadImage;
import com.solnolia.ihome.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyShopCarAdapter extends BaseAdapter {
	/**
	 * These single-view fields are overwritten on every getView call, so they point at the last
	 * row bound. The listeners instead reach editors through the position-indexed number_edits.
	 */
	private Button delete;
	private TextView title;
	private Context context;
	private LayoutInflater inflater;
	private TextView price;
	private TextView pricekh;
	private TextView price_dw;
	private TextView number;

	private int ScreenW;
	private ImageView img;
	/**
	 * Its length must equal data.size(). Additem and DataClear resize it together with data.
	 */
	private EditText[] number_edits;
	private Button jia;
	private LinearLayout number_layout;
	private EditText number_edit;
	private Button jian;

	private SharedPreferences sp;
	private String uid;

	private boolean isedit = false;

	private ProgressDialog progressDialog;

	private List<HashMap<String, String>> data;

	public MyShopCarAdapter(Context context,
			List<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ScreenW = context.getResources().getDisplayMetrics().widthPixels;

		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
		uid = sp.getString("uid", "");

		// The constructor reads data.size(), so data must not be null here even though getCount
		// allows null.
		number_edits = new EditText[data.size()];

	}

	/**
	 * 添加一条数据
	 * 
	 * @param item
	 */
	public void Additem(HashMap<String, String> item) {
		data.add(item);
		// copyOf keeps the existing editor references and pads the new slot with null.
		number_edits = Arrays.copyOf(number_edits, data.size());
		this.notifyDataSetChanged();
	}

	/**
	 * 设置编辑转态
	 * 
	 * @param isedit
	 */
	public void setisedit(boolean isedit) {

		this.isedit = isedit;
		notifyDataSetChanged();
	}

	public void DataClear() {
		data.clear();
		number_edits = new EditText[0];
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

	/**
	 * 获取当前列表的id用,号隔开
	 * 
	 * @return
	 */
	public String getids() {
		// Every id is followed by a comma, so ids 5 and 7 give "5,7," and an empty list gives "".
		String ids = "";
		for (int i = 0; i < data.size(); i++) {

			ids += data.get(i).get("id") + ",";
		}

		return ids;
	}

	/**
	 * 获取输入的数量的
	 * 
	 * @return
	 */
	public String getnumbers() {
		String numbers = "";
		// Slot i is paired with data row i. If row 0's editor reads "3" and row 1 has no editor
		// and a stored "goods_number" of "2", the result is "3,2,".
		for (int i = 0; i < number_edits.length; i++) {
			// 没有显示着的行用它自己的数量
			numbers += (number_edits[i] == null ? data.get(i).get("goods_number")
					: number_edits[i].getText().toString()) + ",";
		}

		return numbers;
	}

	/**
	 * 判断输入的数量是否错误
	 * 
	 * @return
	 */
	public boolean isnumerwent() {
		// Returns false at the first bad row after a toast naming it with a 1-based number. Rows
		// without an editor are skipped. The empty and length checks come first, so parseInt never
		// sees "" or a number too large for an int, since nine digits stay under 2147483647.
		boolean isnumberwent = false;
		for (int i = 0; i < number_edits.length; i++) {

			if (number_edits[i] == null) {
				continue;
			} else if (number_edits[i].getText().toString().equals("")) {
				Toast.makeText(context, "第" + (i + 1) + "条的数量空了",
						Toast.LENGTH_SHORT).show();
				return isnumberwent;
			} else if (number_edits[i].getText().toString().length() > 9) {
				Toast.makeText(context, "第" + (i + 1) + "条的数量的位数超过了长度",
						Toast.LENGTH_SHORT).show();
				return isnumberwent;
			} else if (Integer.parseInt(number_edits[i].getText().toString()) < 1) {
				Toast.makeText(context, "第" + (i + 1) + "条的数量小于了1",
						Toast.LENGTH_SHORT).show();
				return isnumberwent;
			}
		}
		isnumberwent = true;
		return isnumberwent;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String checkString;
		String picurlString;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_shop_car_item, null);
		}
		price_dw = (TextView) convertView.findViewById(R.id.price_dw);
		number = (TextView) convertView.findViewById(R.id.number);
		img = (ImageView) convertView.findViewById(R.id.imageView1);
		title = (TextView) convertView.findViewById(R.id.title);
		price = (TextView) convertView.findViewById(R.id.price);
		pricekh = (TextView) convertView.findViewById(R.id.pricekh);
		delete = (Button) convertView.findViewById(R.id.delete);
		number_layout = (LinearLayout) convertView
				.findViewById(R.id.number_layout);
		number_edit = (EditText) convertView.findViewById(R.id.number_edit);
		jia = (Button) convertView.findViewById(R.id.jia);
		jian = (Button) convertView.findViewById(R.id.jian);

		// The three views are set in both directions on each bind so a recycled row matches the
		// current mode.
		delete.setVisibility(isedit ? View.VISIBLE : View.GONE);
		number_layout.setVisibility(isedit ? View.VISIBLE : View.GONE);
		number.setVisibility(isedit ? View.GONE : View.VISIBLE);

		// Rows carry their image under "goods_image" or else "image".
		if (data.get(position).containsKey("goods_image")) {
			checkString = data.get(position).get("goods_image");
		} else {
			checkString = data.get(position).get("image");
		}

		picurlString = "http://203.0.113.10/app/Uploads/" + checkString;

		// A recycled EditText may still be registered under its old position. Clearing it first
		// keeps each editor in one slot only. If editor A moves from row 0 to row 12, slot 0
		// becomes null and getnumbers falls back to row 0's stored quantity.
		for (int i = 0; i < number_edits.length; i++) {// 复用的行不再属于它原来那条
			if (number_edits[i] == number_edit) {
				number_edits[i] = null;
			}
		}
		number_edits[position] = number_edit;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img
				.getLayoutParams();
		params.width = ScreenW / 4;

		params.height = ScreenW / 4;

		img.setLayoutParams(params);

		// There is no cache here, so the image is requested again on every bind.
		new LoadImage.DownImagelist(img, ScreenW / 4, ScreenW / 4, context)
				.execute(picurlString);
		title.setText(data.get(position).get("goods_name"));

		pricekh.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// The struck-through price uses "market_price" when present, else "order_amount", followed
		// by "元/" and the "company" unit.
		pricekh.setText(data.get(position).containsKey("market_price") ? data
				.get(position).get("market_price")
				+ "元/" + data.get(position).get("company") : data
				.get(position).get("order_amount")
				+ "元/" + data.get(position).get("company"));
		// The price comes from "price" when present, else from "goods_price".
		String pirceString = data.get(position).containsKey("price") ? data
				.get(position).get("price") : data.get(position).get(
				"goods_price");
		price.setText(pirceString);
		price_dw.setText("元/" + data.get(position).get("company"));
		number.setText("数量："+data.get(position).get("goods_number"));
		number_edit.setText(data.get(position).get("goods_number"));

		number_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Input longer than four characters is replaced with "9999", so typing "12345"
				// gives "9999". The replacement calls this again with four characters, so it does
				// not loop. Empty text is left alone.
				if (!s.toString().equals("")) {
					if (s.toString().length() > 4) {

						s.replace(0, s.length(), "9999");
					}
				}

			}
		});

		delete.setOnClickListener(new View.OnClickListener() {// 删除

					@Override
					public void onClick(View v) {

						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage("是否删除该订单")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The captured position of the row that was tapped
												// is deleted.
												dateleOrders(position);

											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

					}

				});
		jia.setOnClickListener(new View.OnClickListener() {// 数量加一

					@Override
					public void onClick(View v) {
						// Empty text or a value below 1 becomes "1"; otherwise the value goes up
						// by one, so "3" gives "4". Going from 9999 to "10000" is cut back to
						// "9999" by the watcher.
						String numberstring = number_edits[position].getText()
								.toString().equals("")
								|| Integer.parseInt(number_edits[position]
										.getText().toString()) < 1 ? "1"
								: (Integer.parseInt(number_edits[position]
										.getText().toString()) + 1) + "";

						number_edits[position].setText(numberstring);
						Log.d("MyShopCarAdapter", getnumbers());

					}
				});
		jian.setOnClickListener(new View.OnClickListener() {// 数量减一

					@Override
					public void onClick(View v) {

						// Empty text or a value below 2 becomes "1", so the quantity never drops
						// under 1; "5" gives "4" and "1" stays "1".
						String numberstring = number_edits[position].getText()
								.toString().equals("")
								|| Integer.parseInt(number_edits[position]
										.getText().toString()) < 2 ? "1"
								: (Integer.parseInt(number_edits[position]
										.getText().toString()) - 1) + "";
						number_edits[position].setText(numberstring);
						Log.d("MyShopCarAdapter", getnumbers());

					}
				});
		return convertView;
	}

	/**
	 * 删除订单
	 * 
	 * @param position
	 */
	private void dateleOrders(final int position) {

		// When Network.HttpTest returns false, nothing happens and no dialog or message is shown.
		if (Network.HttpTest(context)) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("删除中...");
			progressDialog.show();

			// The request runs off the main thread because Android forbids network calls there.
			// The row's "id" is read on this background thread.
			new Thread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					String path = "http://203.0.113.10/app/index.php/Index/Api/delorder?uid="
							+ uid
							+ "&order_id=" + data.get(position).get("id");
					String result = HttpInvoker.HttpGetMethod(path);
					// obtainMessage targets handlerShopCar, so handleMessage runs on the thread
					// whose looper the handler was created on.
					Message message = handlerShopCar.obtainMessage();
					message.obj = result;
					handlerShopCar.sendMessage(message);
				}
			}).start();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handlerShopCar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1002 需重新登录
			// 0 失败
			// 1 成功
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			String result = (String) msg.obj;
			// A null reply, or any reply other than "1002", "1" or "0", only dismisses the dialog.
			if (result != null) {
				if (result.equals("1002")) {
					Toast.makeText(context, "唯一吗错误,请重新登录",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1")) {

					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

					// On success the cart screen is started again and the current one finished;
					// the cast needs the context to be an Activity.
					Intent it = new Intent(context, MyShopCarActivity.class);
					context.startActivity(it);
					((Activity) context).finish();

				} else if (result.equals("0")) {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
