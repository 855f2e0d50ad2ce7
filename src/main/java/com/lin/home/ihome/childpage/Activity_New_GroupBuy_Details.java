/*
 * Loads one product by goods_id and fills the page in steps. onCreate starts the detail request
 * and a separate comment request. handlerdetail then fills the texts, the main picture and a row
 * of extra pictures, and either marks the item sold out or starts a once-per-second countdown for
 * type 2 items. Buying needs the detail to have arrived, the buy button not to read sold out or
 * ended, and a logged-in user; add-to-cart then posts to the server, while buy-now opens
 * ShopCarOrderActivity with the price. The refund button, shown only when the page is opened from
 * an order, collects address, phone and reason in a dialog and sends them with order_id, and each
 * request reports back through its own Handler on the main thread.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.GroupBuyAdapter;
import com.lin.adapter.CommentAdapter;
import com.lin.appstart.ShopCarOrderActivity;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.ListViewHeight;
import com.lin.util.LoadImage;
import com.lin.util.TimeCha;
import com.lin.util.FuHaozh;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the goods in the goods_id extra with its pictures, prices, sales and a few comments; add
 * to the cart or buy it now. Opened from an order (ismyorders, order_id) it also offers that
 * order's refund.
 */
public class Activity_New_GroupBuy_Details extends Activity {
	private ImageView piclogo;
	private LinearLayout gallery;
	private TextView title, desrement, price, price_dw, pricekh, alreadysales, end;
	private Button buynow, add_shopping_cart, return_goods;
	private ListView commentlist;
	private CommentAdapter adapter;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	/**
	 * order_id only matters when the page is opened from an order; uid is read again from
	 * preferences before each action that sends it.
	 */
	private String uid, goods_id, order_id;
	private boolean ismyorders = false;
	/**
	 * The parsed detail map; it stays null until handlerdetail succeeds, and canbuy checks it
	 * before any purchase.
	 */
	private HashMap<String, String> item;
	/**
	 * Screen width in pixels, used to size images: a quarter for the main picture and a third for
	 * each gallery image, so 270 and 360 on a 1080-pixel screen.
	 */
	private int ScreenW;
	private EditText return_address, return_tel, return_reason;
	/**
	 * Main-thread handler that drives the countdown; onDestroy removes its pending callback.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_groupbuy_details);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		goods_id = getIntent().getStringExtra("goods_id");
		order_id = getIntent().getStringExtra("order_id");
		ismyorders = getIntent().getBooleanExtra("ismyorders", false);
		ScreenW = getResources().getDisplayMetrics().widthPixels;
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("商品详情");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		piclogo = (ImageView) findViewById(R.id.piclogo);
		gallery = (LinearLayout) findViewById(R.id.gallery);
		title = (TextView) findViewById(R.id.title);
		desrement = (TextView) findViewById(R.id.desrement);
		price = (TextView) findViewById(R.id.price);
		price_dw = (TextView) findViewById(R.id.price_dw);
		pricekh = (TextView) findViewById(R.id.pricekh);
		alreadysales = (TextView) findViewById(R.id.alreadysales);
		end = (TextView) findViewById(R.id.end);
		buynow = (Button) findViewById(R.id.buynow);
		add_shopping_cart = (Button) findViewById(R.id.add_shopping_cart);
		return_goods = (Button) findViewById(R.id.return_goods);
		commentlist = (ListView) findViewById(R.id.listView1);
		adapter = new CommentAdapter(this);
		commentlist.setAdapter(adapter);
		return_goods.setVisibility(ismyorders ? View.VISIBLE : View.GONE);

		findViewById(R.id.morecomment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_New_GroupBuy_Details.this, Activity_GroupBuy_Comment.class);
				// The comment screen receives the goods id under the key good_id, not goods_id.
				intent.putExtra("good_id", goods_id);
				intent.putExtra("order_id", order_id);
				intent.putExtra("ispingjia", ismyorders);
				startActivity(intent);
			}
		});
		add_shopping_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// canbuy is checked first, so a user who cannot buy is not sent to the login
				// screen.
				if (canbuy() && islogin()) {
					addShoppingTrolley();
				}
			}
		});
		buynow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canbuy() && islogin()) {
					Intent it = new Intent(Activity_New_GroupBuy_Details.this, ShopCarOrderActivity.class);
					it.putExtra("isqianggou", true);
					it.putExtra("goods_id", goods_id);
					// allmoney carries the unit price from the detail map, which canbuy has
					// already confirmed is loaded.
					it.putExtra("allmoney", item.get("price"));
					startActivity(it);
				}
			}
		});
		return_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReturnGoods();
			}
		});
		// The detail and comment requests start together and may finish in either order; they fill
		// different views.
		getdetail();
		new Thread(runnablecomment).start();
	}

	// 已售罄、已结束或还没取到商品时不能购买
	private boolean canbuy() {
		// The sold-out and ended states are read back from the buy button's text, which
		// handlerdetail and the countdown set.
		return item != null && !buynow.getText().toString().equals("已售罄") && !buynow.getText().toString().equals("已结束");
	}

	private boolean islogin() {
		// uid is refreshed on each call, so a login finished on the screen started below is picked
		// up by the next attempt.
		uid = sp.getString("uid", "");
		if (!sp.getBoolean("islogin", false)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			Intent it = new Intent(this, Activity_Personal_Login.class);
			it.putExtra("backtomain", false);
			startActivityForResult(it, 0);
			return false;
		}
		return true;
	}

	/**
	 * 获取商品详情
	 */
	private void getdetail() {
		// When Network.HttpTest reports no connection, no dialog is shown and no request is sent,
		// so the page stays empty.
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("获取信息中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpInvoker.HttpGetMethod("http://203.0.113.10/shop/index.php/Index/Api/detail/id/" + goods_id);
					Message message = handlerdetail.obtainMessage();
					message.obj = result;
					handlerdetail.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerdetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			// 1001 is the reply for goods taken off sale; item stays null, so nothing on the page
			// can be bought.
			if ("1001".equals(result)) {
				Toast.makeText(Activity_New_GroupBuy_Details.this, "该商品已下架", Toast.LENGTH_SHORT).show();
				return;
			}
			// A null result from a failed request skips parsing; a null map from either path shows
			// the failure toast.
			item = result == null ? null : AnalyticalJSON.getHashMap(result);
			if (item == null) {
				Toast.makeText(Activity_New_GroupBuy_Details.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				return;
			}
			title.setText(item.get("goods_name"));
			desrement.setText(item.get("description"));
			price.setText(item.get("price"));
			price_dw.setText("元/" + item.get("company"));
			// The strike-through flag marks the market price as the old price next to the current
			// one.
			pricekh.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			pricekh.setText(item.get("market_price") + "元/" + item.get("company"));
			alreadysales.setText("销量：" + item.get("sales"));
			new LoadImage.DownImagelist(piclogo, ScreenW / 4, ScreenW / 4, Activity_New_GroupBuy_Details.this)
					.execute("http://203.0.113.10/shop/Uploads/" + item.get("goods_image"));
			List<String> images = AnalyticalJSON.getspimages(result);
			// A null image list adds nothing; each image gets a square view one third of the
			// screen wide before its download starts.
			for (int i = 0; images != null && i < images.size(); i++) {
				ImageView image = new ImageView(Activity_New_GroupBuy_Details.this);
				gallery.addView(image, new LinearLayout.LayoutParams(ScreenW / 3, ScreenW / 3));
				new LoadImage.DownImagelist(image, ScreenW / 3, ScreenW / 3, Activity_New_GroupBuy_Details.this)
						.execute("http://203.0.113.10/shop/Uploads/" + images.get(i));
			}
			// Zero stock is checked before the flash-sale type, so a sold-out type 2 item gets no
			// countdown.
			if (Integer.parseInt(item.get("stock")) == 0) {
				buynow.setText("已售罄");
				buynow.setBackgroundResource(R.drawable.button_yuanjiao_f);
			} else if ("2".equals(item.get("type"))) {
				end.setVisibility(View.VISIBLE);
				handler.post(countdown);
			}
		}
	};

	// 限时抢购倒计时
	private Runnable countdown = new Runnable() {
		@Override
		public void run() {
			// The three values are shown as hours, minutes and seconds left until end_date, so {1,
			// 5, 30} shows 剩余1时5分30秒; the sale counts as ended when all three are zero.
			int[] timehms = TimeCha.timecha1(item.get("end_date"));
			if (timehms[0] == 0 && timehms[1] == 0 && timehms[2] == 0) {
				end.setText("已结束");
				buynow.setText("已结束");
				buynow.setBackgroundResource(R.drawable.button_yuanjiao_f);
			} else {
				end.setText("剩余" + timehms[0] + "时" + timehms[1] + "分" + timehms[2] + "秒");
				// The runnable reposts itself every second; the ended branch stops the loop by not
				// reposting.
				handler.postDelayed(countdown, 1000);
			}
		}
	};

	// 评论
	@SuppressLint("HandlerLeak")
	private Handler handlercomment = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A what of 0 appends one comment row; a what of 1 comes after the rows and sets the
			// list height from its children.
			case 0:
				adapter.Additem((HashMap<String, String>) msg.obj);
				break;
			case 1:
				ListViewHeight.setListViewHeightBasedOnChildren(commentlist, 0);
				break;
			}
		}
	};

	Runnable runnablecomment = new Runnable() {
		@Override
		public void run() {
			String result = HttpInvoker.HttpGetMethod("http://203.0.113.10/shop/index.php/Index/Api/comment/id/" + goods_id);
			try {
				if (result != null) {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.has("result")) {
						JSONArray arr = jsonObj.getJSONArray("result");
						// 只显示前三条, 其余在评论列表里
						for (int i = 0; i < arr.length() && i < 3; i++) {
							// Each comment becomes a map holding every key of its JSON object as a
							// string.
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject json = arr.getJSONObject(i);
							Iterator<String> keysIterator = json.keys();
							while (keysIterator.hasNext()) {
								String key = keysIterator.next();
								hashMap.put(key, json.getString(key));
							}
							Message msg = handlercomment.obtainMessage();
							msg.what = 0;
							msg.obj = hashMap;
							handlercomment.sendMessage(msg);
						}
						// The resize message is queued after all row messages, so it runs once the
						// adapter holds every row.
						handlercomment.sendEmptyMessage(1);
					}
				}
			} catch (JSONException e) {
				// A parse error midway keeps the rows already sent and skips the resize.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 加入购物车
	 */
	private void addShoppingTrolley() {
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Always adds one unit; uid was set by islogin just before this call.
					String url = "http://203.0.113.10/shop/index.php/Index/Api/addshopcar?uid=" + uid + "&goods_id=" + goods_id + "&number=1";
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handleraddShopp.obtainMessage();
					message.obj = result;
					handleraddShopp.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handleraddShopp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			// A null reply or a code not listed here shows no message.
			if (result != null) {
				if (result.equals("1101-1")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "唯一吗错误,请重新登录", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1102")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "商品id为空", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1103")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "数量为空", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1106-2")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "库存不足", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1106")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "加入成功", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1107")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "加入失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 退货
	 */
	private void ReturnGoods() {
		// uid is read again because the refund can start without going through islogin.
		uid = sp.getString("uid", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.return_goods, null);
		return_address = (EditText) view.findViewById(R.id.address);
		return_tel = (EditText) view.findViewById(R.id.tel);
		return_reason = (EditText) view.findViewById(R.id.reason);
		builder.setView(view);
		builder.setTitle("退货");
		// The positive button closes the dialog even when validation fails, so a rejected entry
		// has to be typed again.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checks run in the order phone, reason, address, then phone format, and only the
				// first failure is reported.
				if (return_tel.getText().toString().equals("")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
				} else if (return_reason.getText().toString().equals("")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "退货理由不能为空", Toast.LENGTH_SHORT).show();
				} else if (return_address.getText().toString().equals("")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "地址不能为空", Toast.LENGTH_SHORT).show();
				} else if (!GroupBuyAdapter.isMobileNO(return_tel.getText().toString())) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "电话格式不正确", Toast.LENGTH_SHORT).show();
				} else if (Network.HttpTest(Activity_New_GroupBuy_Details.this)) {
					progressDialog = new ProgressDialog(Activity_New_GroupBuy_Details.this);
					progressDialog.setTitle("提示");
					progressDialog.setMessage("提交中...");
					progressDialog.show();
					new Thread() {
						@Override
						public void run() {
							// The three inputs are read on the worker thread from the dialog
							// fields kept in the activity, and each goes through
							// FuHaozh.ZhuanHuan.
							String url = "http://203.0.113.10/shop/index.php/Index/Api/refund?uid=" + uid + "&order_id=" + order_id
									+ "&reason=" + FuHaozh.ZhuanHuan(return_reason.getText().toString())
									+ "&tel=" + FuHaozh.ZhuanHuan(return_tel.getText().toString())
									+ "&address=" + FuHaozh.ZhuanHuan(return_address.getText().toString());
							String result = HttpInvoker.HttpGetMethod(url);
							Message message = handlertuihuo.obtainMessage();
							message.obj = result;
							handlertuihuo.sendMessage(message);
						}
					}.start();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handlertuihuo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result != null) {
				if (result.equals("1001")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "没有收货不可以退货", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1002")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "订单号错误", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1003")) {
					// Only a successful application closes the page; every other reply leaves it
					// open for another try.
					Toast.makeText(Activity_New_GroupBuy_Details.this, "申请成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (result.equals("1004")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "申请失败了", Toast.LENGTH_SHORT).show();
				} else if (result.equals("1005")) {
					Toast.makeText(Activity_New_GroupBuy_Details.this, "已经申请过不能重复申请", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the pending countdown stops it from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(countdown);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
