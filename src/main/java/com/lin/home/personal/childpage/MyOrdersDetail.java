/*
 * Shows one order from the extras of the starting Intent, picks which action buttons to show from
 * its refund and status fields, and loads the goods' comments into a list. Each network call
 * (comments, cancel, pay, confirm receipt) runs on a new Thread and posts its raw response string
 * to a Handler. That Handler runs on the main thread and updates the screen or moves to another
 * activity. The bundle, order_id and progressDialog fields are shared by the click listeners, the
 * worker threads and the Handlers. bundle is only set in InitData, so every request that reads it
 * depends on onCreate having run first.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.CommentAdapter;
import com.lin.appstart.WebActivity;
import com.lin.home.ihome.childpage.Activity_GroupBuy_Comment;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.ListViewHeight;
import com.lin.util.LoadImage;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.simcpux.Weixzf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail screen; it exposes its live instance through the static activity field, the same
 * way this class finishes the order list through MyOrders.activity.
 */
public class MyOrdersDetail extends Activity {

	private TextView allmoney;// 总共价格
	private Button cancel_order;// 取消（删除）订单
	private Button immediate_payment;// 立即付款
	private Button goods_receipt;// 确认收货
	private ImageView logoView;

	private Button buynow;

	private TextView title;// 标题
	private TextView subtitle;// 副标题
	private TextView dan_price;// 单价
	private TextView price;// 现价
	private TextView orderstats;// 订单状态
	private ListView commentlist;// 评论列表
	private TextView commentnum;// 评论数量
	private RelativeLayout morecommetLayout;

	private CommentAdapter adapter;
	private Bundle bundle;
	private String order_id;
	private String goods_id;
	private HashMap<String, String> item;
	private List<String> images;
	private ProgressDialog progressDialog;// 进度条

	/**
	 * Becomes true only when InitData sees status "40", and is passed to the comment screen along
	 * with the goods and order ids.
	 */
	private boolean ispingjia = false;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to this instance, so
	 * destroying an older instance does not wipe a newer one's reference.
	 */
	public static Activity activity;
	/**
	 * Labels of the single-choice payment dialog; the chosen position is sent as payment code
	 * position + 2, and position 2 is the one handled through the Weixzf prepay task.
	 */
	private String[] methods_of_paymens = { "农行卡支付", "银联支付", "微信支付" };// 订单支付方式
	private String uid;
	/**
	 * Selected payment position, reset to 0 each time the payment dialog opens so it matches the
	 * preselected first item.
	 */
	private int indexs = 0;

	// 更新评论
	private Handler handler = new Handler() {
		// what 0 appends one comment row, what 1 resizes the list and what 2 shows a toast; the
		// comment worker sends one 0 per row and then a single 1.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.Additem((HashMap<String, String>) msg.obj);
				Log.d("bj==", "add item");
				break;
			case 1:
				// Runs after every row has been added, so the height is computed from the full row
				// count.
				ListViewHeight.setListViewHeightBasedOnChildren(commentlist,
						(adapter.getCount()));

				break;

			case 2:
				Toast.makeText(MyOrdersDetail.this, "购买成功", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	/**
	 * Handles a goods lookup reply: "1001" and "001" only show a toast, and any other body is
	 * parsed, its result object copied into item and the detail screen opened. A null body just
	 * closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerbuynow = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result == null) {
				return;
			}
			if (msg.obj.equals("1001")) {
				Toast.makeText(MyOrdersDetail.this, "该商品已下架", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.obj.equals("001")) {
				Toast.makeText(MyOrdersDetail.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject json;
				try {
					// Values are read with getString, so numbers land in item in their string
					// form; a missing "result" or bad JSON drops to the catch and nothing opens.
					json = new JSONObject(result).getJSONObject("result");
					item = new HashMap<String, String>();
					Iterator<String> keysIterator = json.keys();
					while (keysIterator.hasNext()) {
						String key = keysIterator.next();
						item.put(key, json.getString(key));
					}
					images = AnalyticalJSON.getspimages(result);
					// OnCLKed opens the goods detail screen using the goods_id now held in item.
					OnCLKed(images);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};

	/**
	 * Handles the confirm-receipt reply: "1302" is the only code that leaves the screen, and
	 * "1301" and "1303" show a toast. Any other body does nothing beyond closing the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerqrsh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result == null) {
				return;
			}
			if (msg.obj.equals("1301")) {
				Toast.makeText(MyOrdersDetail.this, "唯一吗错误",
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("1302")) {
				Toast.makeText(MyOrdersDetail.this, "确认成功",
						Toast.LENGTH_SHORT).show();
				// The open order list is finished before a new one is started, so the user comes
				// back to a freshly started list rather than the old one.
				if (MyOrders.activity != null) {
					MyOrders.activity.finish();
				}
				Intent it = new Intent(MyOrdersDetail.this, MyOrders.class);
				startActivity(it);
				finish();
			} else if (msg.obj.equals("1303")) {
				Toast.makeText(MyOrdersDetail.this, "确认失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * Loads comments for goods_id on a worker thread; each JSON object in the result array becomes
	 * a map of string values sent as its own message, so rows are added on the main thread in
	 * array order.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String result = HttpInvoker
					.HttpGetMethod("http://203.0.113.1/yuejia//index.php/Index/Api/comment/id/"
							+ goods_id);
			try {
				if (result != null) {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.has("result")) {
						JSONArray arr = jsonObj.getJSONArray("result");
						// An empty array, a null body or a missing "result" sends no message, so
						// the list keeps its current height. A parse error partway through keeps
						// the rows already sent but skips the resize message.
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								HashMap<String, String> hashMap = new HashMap<String, String>();
								JSONObject json = arr.getJSONObject(i);
								Iterator<String> keysIterator = json.keys();
								while (keysIterator.hasNext()) {
									String key = keysIterator.next();
									hashMap.put(key, json.getString(key));
								}
								Message msg = new Message();
								msg.what = 0;
								msg.obj = hashMap;
								handler.sendMessage(msg);
							}
							// Sent once after all rows, so the height pass sees the full count:
							// three comments give three messages of what 0 followed by one of what
							// 1.
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Handles the pay-order reply, with msg.what carrying the chosen payment position. "101" and
	 * "102" only show a toast; any other body is parsed as JSON.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerImmediatePayment = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int index = msg.what;
			String message = (String) msg.obj;
			if (message != null) {
				if (message.equals("102")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(MyOrdersDetail.this, "订单状态异常",
							Toast.LENGTH_SHORT).show();
				} else if (message.equals("101")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(MyOrdersDetail.this, "订单号不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(message);
						// Position 2 keeps the progress dialog open and hands the returned total
						// and pay_no to the Weixzf prepay task. Other positions close it and open
						// the returned result string in WebActivity, then finish this screen and
						// any open order list.
						if (index == 2) {
							JSONObject result = jsonObj
									.getJSONObject("result");
							Log.d("zhou",
									"pay_no==" + result.getString("pay_no")
											+ "  total=="
											+ result.getString("total"));
							new Weixzf.GetPrepayIdTask(
									result.getString("total"), result
											.getString("pay_no"), "one",
									MyOrdersDetail.this).execute();
						} else {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							String url = jsonObj.getString("result");
							Intent it = new Intent(MyOrdersDetail.this,
									WebActivity.class);
							it.putExtra("url", url);
							startActivity(it);
							if (MyOrders.activity != null) {
								MyOrders.activity.finish();
							}
							finish();
						}
					} catch (JSONException e) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						e.printStackTrace();
						Log.d("zhou", "e==" + e.getMessage());
					}
				}

			} else {
				// A null body only closes the dialog, with no toast.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
	/**
	 * 处理取消订单
	 */
	@SuppressLint("HandlerLeak")
	Handler handlerCancelOrder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String message = (String) msg.obj;
			int code = msg.arg1;
			if (message != null) {
				if (message.equals("102")) {
					Toast.makeText(MyOrdersDetail.this, "订单状态不可以取消",
							Toast.LENGTH_SHORT).show();
				} else if (message.equals("101")) {
					Toast.makeText(MyOrdersDetail.this, "订单号不正确",
							Toast.LENGTH_SHORT).show();
				} else if (message.equals("103")) {
					Toast.makeText(MyOrdersDetail.this, "取消成功",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(MyOrdersDetail.this, MyOrders.class);
					if (MyOrders.activity != null) {
						MyOrders.activity.finish();
					}
					startActivity(it);
					finish();
				} else if (message.equals("104")) {
					Toast.makeText(MyOrdersDetail.this, "取消失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Every view is looked up before InitData, because InitData writes into them and sets button
	 * visibility.
	 */
	@SuppressLint("ShowToast")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myordersdetail);
		activity = this;
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("订单详情");
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MyOrdersDetail.this.finish();
					}
				});
		allmoney = (TextView) findViewById(R.id.allmoney);
		cancel_order = (Button) findViewById(R.id.cancel_order);
		immediate_payment = (Button) findViewById(R.id.immediate_payment);
		goods_receipt = (Button) findViewById(R.id.goods_receipt);
		dan_price = (TextView) findViewById(R.id.dan_price);
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.desrement);
		price = (TextView) findViewById(R.id.price);// 折扣价格
		buynow = (Button) findViewById(R.id.buynow);// 立即购买
		logoView = (ImageView) findViewById(R.id.piclogo);// logo
		orderstats = (TextView) findViewById(R.id.textView5);// 订单状态
		morecommetLayout = (RelativeLayout) findViewById(R.id.morecomment);
		commentlist = (ListView) findViewById(R.id.listView1);
		adapter = new CommentAdapter(MyOrdersDetail.this);
		commentlist.setAdapter(adapter);
		@SuppressWarnings("static-access")
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				this.MODE_PRIVATE);
		// uid is null when no user is saved, and the buy-now button then does nothing.
		uid = sharedPreferences.getString("uid", null);
		// goods_id must be in the extras; it is read before InitData because the comment worker
		// started there uses it.
		goods_id = getIntent().getExtras().getString("goods_id");
		InitData();

		// Passes the goods id under the key "good_id", together with the order id and the
		// ispingjia flag.
		morecommetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyOrdersDetail.this,
						Activity_GroupBuy_Comment.class);
				intent.putExtra("good_id", goods_id);
				intent.putExtra("order_id", order_id);
				intent.putExtra("ispingjia", ispingjia);
				startActivity(intent);
			}
		});
		// 确认收货
		goods_receipt.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// 提示框
				new AlertDialog.Builder(MyOrdersDetail.this)
						.setTitle("提示")
						.setMessage("是否确认收到货了")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// 进度条
										progressDialog = new ProgressDialog(
												MyOrdersDetail.this);
										progressDialog.setTitle("提示");
										progressDialog.setMessage("获取信息中...");
										progressDialog.show();
										// The request runs off the main thread; the result string,
										// or null, goes to handlerqrsh, which closes the dialog.
										new Thread() {
											public void run() {
												String result = HttpInvoker
														.HttpGetMethod("http://203.0.113.1/yuejia/index.php/Index/Api/consignee?uid="
																+ uid
																+ "&id="
																+ bundle.getString("order_id"));
												Message message = handlerqrsh
														.obtainMessage();
												message.obj = result;
												handlerqrsh
														.sendMessage(message);
											};
										}.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();

			}
		});

		// 马上抢购点击事件
		buynow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (uid != null) {
					Intent it = new Intent(MyOrdersDetail.this,
							Activity_New_GroupBuy_Details.class);
					it.putExtra("ismyorders", true);
					it.putExtra("order_id", order_id);
					it.putExtra("goods_id", goods_id);
					startActivity(it);
				}
			}
		});
		/**
		 * 取消订单
		 */
		cancel_order.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyOrdersDetail.this)
						.setTitle("提示")
						.setMessage("是否取消该订单")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										CancelOrder();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();
			}
		});
		// 立即支付
		immediate_payment.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				indexs = 0;
				// 提示框
				new AlertDialog.Builder(MyOrdersDetail.this)
						.setTitle("选择支付方式")
						.setSingleChoiceItems(methods_of_paymens, indexs,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Only records the choice; nothing is sent until the
										// positive button is pressed.
										indexs = which;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Passes the last tapped position, or 0 if none was
										// tapped.
										ImmediatePayment(indexs);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			}
		});
	};

	/**
	 * Opens the goods detail screen in order mode; item must already be filled, as handlerbuynow
	 * does before calling it.
	 */
	private void OnCLKed(List<String> images) {
		Intent it = new Intent(this, Activity_New_GroupBuy_Details.class);
		it.putExtra("ismyorders", true);
		it.putExtra("order_id", order_id);
		it.putExtra("goods_id", item.get("goods_id"));
		startActivity(it);
	}

	private void InitData() {

		// Every displayed value comes from the extras; refund, goods_status and the fields read
		// inside each branch are compared with equals, so they must be present for that branch.
		bundle = this.getIntent().getExtras();
		title.setText(bundle.getString("goods_name"));
		subtitle.setText("数量：" + bundle.getString("goods_number"));
		price.setText(bundle.getString("goods_price") + "元/"
				+ bundle.getString("company"));
		allmoney.setText(bundle.getString("order_amount") + "元");
		// Shows market_price per unit when that key exists, else order_amount per unit; for
		// example, market_price "30" and company "kg" give "(30元/kg)".
		dan_price
				.setText("("
						+ (bundle.containsKey("market_price") ? bundle
								.getString("market_price")
								+ "元/"
								+ bundle.getString("company") : bundle
								.getString("order_amount")
								+ "元/"
								+ bundle.getString("company")) + ")");
		orderstats.setText(bundle.getString("stock"));
		String orderstatString = bundle.getString("goods_status");
		order_id = bundle.getString("order_id");
		// With refund "0", the status text and buttons come from goods_status; any other value
		// shows only the refund result and reveals no action buttons.
		if (bundle.getString("refund").equals("0")) {
			// Status "0" reveals pay and cancel, and "20" reveals no button. "30" reveals confirm
			// receipt unless is_server is "1", in which case it shows the code and whether
			// code_status marks it used. "40" sets ispingjia, and other statuses keep the stock
			// text set above.
			if (orderstatString.equals("0")) {
				orderstats.setText("等待付款");
				// 显示立即支付的按钮
				immediate_payment.setVisibility(View.VISIBLE);
				// 显示取消订单的按钮
				cancel_order.setVisibility(View.VISIBLE);
			} else if (orderstatString.equals("20")) {
				orderstats.setText("待发货");
			} else if (orderstatString.equals("30")) {
				if (bundle.getString("is_server").equals("1")) {
					if (bundle.getString("code_status").equals("1")) {
						orderstats.setText("服务码：" + bundle.getString("code")
								+ "(已使用)");

					} else {
						orderstats.setText("服务码：" + bundle.getString("code")
								+ "(未使用)");
					}
				} else {
					orderstats.setText("已发货");
					// 显示确认收货按钮
					goods_receipt.setVisibility(View.VISIBLE);
				}
			} else if (orderstatString.equals("40")) {
				orderstats.setText("已收货");
				ispingjia = true;
			}

		} else {
			// refund_result "1" and "2" have their own texts; any other value shows the pending
			// text.
			if (bundle.getString("refund_result").equals("1")) {
				orderstats.setText("通过退货申请");
			} else if (bundle.getString("refund_result").equals("2")) {
				orderstats.setText("拒绝退货申请");
			} else {
				orderstats.setText("退货申请中");
			}
		}
		// The image extra is appended to the upload folder path and downloaded into the logo view
		// asynchronously.
		new LoadImage.DownImages1(logoView, this)
				.execute(new String[] { "http://203.0.113.1/yuejia/Uploads/" + bundle.get("image") });
		// Comments are requested last, once goods_id and the views are ready.
		new Thread(runnable).start();

	}

	/**
	 * 立即支付
	 */
	private void ImmediatePayment(final int payIndex) {
		// When the network check fails, nothing happens, not even a toast.
		if (Network.HttpTest(MyOrdersDetail.this)) {
			// 打开进度条
			progressDialog = new ProgressDialog(MyOrdersDetail.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在处理中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					String url = "http://203.0.113.1/yuejia/index.php/Index/Api/payorder?"
							+ "order_id="
							+ bundle.getString("order_id")
							+ "&payment="
							+ (payIndex + 2) ;
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerImmediatePayment.obtainMessage();
					message.obj = result;
					// what carries the position so the handler can tell the Weixzf case, position
					// 2, from the web-page cases.
					message.what = payIndex;
					handlerImmediatePayment.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * 取消订单
	 */
	private void CancelOrder() {
		// As in ImmediatePayment, no network means no request and no feedback; the reply goes to
		// handlerCancelOrder, which closes the dialog.
		if (Network.HttpTest(MyOrdersDetail.this)) {
			// 打开进度条
			progressDialog = new ProgressDialog(MyOrdersDetail.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在处理中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					String url = "http://203.0.113.1/yuejia/index.php/Index/Api/cantel?"
							+ "order_id=" + bundle.getString("order_id");
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerCancelOrder.obtainMessage();
					message.obj = result;
					handlerCancelOrder.sendMessage(message);
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

}
