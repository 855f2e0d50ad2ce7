/*
 * Shows the user's shopping cart: a worker thread fetches pages of cart items as JSON, and a
 * main-thread Handler turns the result into list rows, the total price and button states. Items
 * from every loaded page share the data list, while page and maxpage drive load-more paging. An
 * edit toggle hands quantity editing to the adapter, and leaving edit mode uploads the adapter's
 * ids and numbers, then reopens the screen on success. The class also builds a purchase dialog
 * with contact fields, a payment-method picker and a phone-number check, and turns its reply codes
 * into toasts.
 */
package com.lin.appstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.MyShopCarAdapter;
import com.lin.home.ihome.childpage.GroupPurchaseType;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.ListViewHeight;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopCarActivity extends Activity {
	private EditText view_contact, view_address, view_tel;
	private TextView view_methods_of_payment;
	private CustomListView shopcarlist;
	private TextView edit, allmoney;
	private Button determine, sbgg;
	private MyShopCarAdapter adapter;
	/**
	 * page is the next page to request, starting at 1; maxpage holds the server's totalpage and
	 * bounds load-more.
	 */
	private int page = 1, maxpage = 1;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private ProgressDialog progressDialog;
	/**
	 * methods_of_paymen_index is the confirmed choice into methods_of_paymens; indexs holds the
	 * pending choice while the picker dialog is open.
	 */
	private int methods_of_paymen_index = 0, indexs;
	private String[] methods_of_paymens = { "货到付款", "农行卡支付" };
	private String uid, totalprice;
	private boolean isedit = false;
	/**
	 * numbers is built from each item's goods_number followed by a comma, in list order, and is
	 * compared with the adapter's string to detect edits.
	 */
	private String numbers = "", ids = "";
	private LinearLayout on_data;
	public static Activity activity;
	private RelativeLayout progressbar_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_car);
		// Publishes the running instance through the static field.
		activity = this;
		TextView textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		edit = (TextView) findViewById(R.id.edit);
		allmoney = (TextView) findViewById(R.id.allmoney);
		determine = (Button) findViewById(R.id.determine);
		on_data = (LinearLayout) findViewById(R.id.on_data);
		sbgg = (Button) findViewById(R.id.sbgg);
		progressbar_layout = (RelativeLayout) findViewById(R.id.progressbar_layout);
		textview.setText("购物车");
		(findViewById(R.id.top_back_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Yields null when userInfo has no uid, and string concatenation then puts the text null
		// into the request URLs.
		uid = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", null);
		shopcarlist = (CustomListView) findViewById(R.id.customListView1);
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyShopCarActivity.this, ShopCarOrderActivity.class);
				// totalprice is set by the last page that parsed successfully; the button is only
				// enabled after such a load.
				it.putExtra("allmoney", totalprice);
				startActivity(it);
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isedit) {
					// Uploads only when the adapter reports isnumerwent and its number string
					// differs from the one captured at load; otherwise leaving edit mode just
					// switches the label back.
					if (adapter.isnumerwent() && !numbers.equals(adapter.getnumbers())) {
						wancheng();
					}
					isedit = false;
					edit.setText("编辑");
				} else {
					isedit = true;
					edit.setText("完成");
				}
				// Pushes the new mode into the adapter so its rows can switch between viewing and
				// editing.
				adapter.setisedit(isedit);
			}
		});
		sbgg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyShopCarActivity.this, GroupPurchaseType.class);
				startActivity(it);
				finish();
			}
		});
		getShopCar();
	}

	/**
	 * 得到购物车数据
	 */
	private void getShopCar() {
		// When the connectivity check fails, no request is made and no message reaches
		// handlerShopCar.
		if (Network.HttpTest(this)) {
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					// Network I/O stays on this worker thread; results reach the views only
					// through handlerShopCar, whose handleMessage runs on the main thread.
					String ret = HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/myshopcar?uid=" + uid + "&p=" + page);
					if (ret != null) {
						try {
							JSONObject jsonObject = new JSONObject(ret);
							if (jsonObject.has("result")) {
								JSONArray jsonObjs = jsonObject.getJSONArray("result");
								if (jsonObjs.length() > 0) {
									List<HashMap<String, String>> data1 = new ArrayList<HashMap<String, String>>();
									for (int i = 0; i < jsonObjs.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject itemObject = jsonObjs.getJSONObject(i);
										// Every key of an item is copied with getString, so
										// numeric fields arrive as text.
										Iterator<String> it = itemObject.keys();
										while (it.hasNext()) {
											String key = it.next();
											String value = itemObject.getString(key);
											map.put(key, value);
										}
										// Later pages append straight to the shared list; page 1
										// instead collects into data1, which then replaces data.
										if (page > 1) {
											data.add(map);
										}
										data1.add(map);
									}

									if (page == 1) {
										data = data1;
									}
									totalprice = jsonObject.getString("totalprice");
									maxpage = jsonObject.getInt("totalpage");
									Message message = handlerShopCar.obtainMessage();
									message.what = 1;
									handlerShopCar.sendMessage(message);
								} else {
									Message message = handlerShopCar.obtainMessage();
									message.what = 0;
									handlerShopCar.sendMessage(message);
								}
								// The page counter advances after any response carrying result,
								// even an empty array; with totalpage 3 the first load leaves page
								// at 2.
								page++;
							} else {
								Message message = handlerShopCar.obtainMessage();
								message.what = 0;
								handlerShopCar.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message message = handlerShopCar.obtainMessage();
							message.what = 0;
							handlerShopCar.sendMessage(message);
						}
					} else {
						Message message = handlerShopCar.obtainMessage();
						message.what = 0;
						handlerShopCar.sendMessage(message);
					}
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerShopCar = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			// Reached for a null response, a missing result key, an empty array or a JSON error,
			// on whichever page was requested.
			case 0:
				progressbar_layout.setVisibility(View.GONE);
				determine.setEnabled(false);
				on_data.setVisibility(View.VISIBLE);
				break;
			case 1:
				determine.setFocusable(true);
				// Appends each goods_number and a comma, e.g. quantities 2 and 5 give "2,5,".
				for (int i = 0; i < data.size(); i++) {
					numbers = numbers + data.get(i).get("goods_number") + ",";
				}
				edit.setVisibility(View.VISIBLE);
				progressbar_layout.setVisibility(View.GONE);
				determine.setEnabled(true);
				allmoney.setText(totalprice + "元");
				// A new adapter is built over the whole data list after every successful page.
				adapter = new MyShopCarAdapter(MyShopCarActivity.this, data);
				shopcarlist.setPullLoadEnable(true);
				shopcarlist.setPullRefreshEnable(false);
				shopcarlist.setAdapter(adapter);
				// 设置监听器
				shopcarlist.setXListViewListener(new IXListViewListener() {
					public void onRefresh() {
					}

					public void onLoadMore() {
						// With maxpage 3, load-more fetches pages 2 and 3; page then reaches 4 and
						// the footer text is shown instead.
						if (page <= maxpage) {
							getShopCar();
						} else {
							shopcarlist.stopLoadMore();
							shopcarlist.stopRefresh();
							shopcarlist.SetFootText("下面已经没有了");
						}
					}
				});
				shopcarlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						System.out.println("bj==>" + arg2);
					}
				});
				ListViewHeight.setListViewHeightBasedOnChildren(shopcarlist, 2);
				break;
			}

		}
	};

	/**
	 * 提交数据
	 */
	private void wancheng() {
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("保存中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				public void run() {
					// gid and num are sent exactly as the adapter's id and number strings.
					String ret = HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/uploadshopcart?uid=" + uid + "&gid=" + adapter.getids() + "&num=" + adapter.getnumbers());
					Message message = handlerupload.obtainMessage();
					message.obj = ret;
					handlerupload.sendMessage(message);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handlerupload = new Handler() {
		public void handleMessage(Message message) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String ret = (String) message.obj;
			if (ret != null) {
				// The server answers 0 for failure, 2 for insufficient stock and 1 for success;
				// any other reply, or null, shows nothing beyond dismissing the progress dialog.
				if (ret.equals("0")) {
					Toast.makeText(MyShopCarActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("2")) {
					Toast.makeText(MyShopCarActivity.this, "有商品库存不足", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("1")) {
					Toast.makeText(MyShopCarActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// Success starts a fresh copy of this screen and finishes this one, so the
					// cart reloads from page 1.
					Intent it = new Intent(MyShopCarActivity.this, MyShopCarActivity.class);
					startActivity(it);
					finish();
				}
			}
		}
	};

	private void DetermineBuy() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.groupbuynum, null);
		// Hides the quantity row, since the dialog's layout is shared with a group-buy form.
		view.findViewById(R.id.number_layout).setVisibility(View.GONE);
		view_methods_of_payment = (TextView) view.findViewById(R.id.methods_of_payment);
		view_address = (EditText) view.findViewById(R.id.address);
		view_tel = (EditText) view.findViewById(R.id.tel);
		view_contact = (EditText) view.findViewById(R.id.contact);
		view_methods_of_payment.setText(methods_of_paymens[methods_of_paymen_index]);
		view_methods_of_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_methods_of_paymen(methods_of_paymens);
			}
		});
		builder.setView(view);
		builder.setTitle("购买");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Checks run in order and only the first failing field is reported; the fields are
				// read again when the request URL is built.
				if (view_address.getText().toString().equals("")) {
					Toast.makeText(MyShopCarActivity.this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
				} else if (view_tel.getText().toString().equals("")) {
					Toast.makeText(MyShopCarActivity.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
				} else if (view_contact.getText().toString().equals("")) {
					Toast.makeText(MyShopCarActivity.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
				} else if (!isMobileNO(view_tel.getText().toString())) {
					Toast.makeText(MyShopCarActivity.this, "电话格式不正确", Toast.LENGTH_SHORT).show();
				} else {
					if (Network.HttpTest(MyShopCarActivity.this)) {// 判断网络是否连接
						progressDialog = new ProgressDialog(MyShopCarActivity.this);
						progressDialog.setTitle("提示");
						progressDialog.setMessage("购买中...");
						progressDialog.show();
						new Thread() {
							public void run() {
								// The payment parameter is one-based: index 0 sends 1 and index 1
								// sends 2.
								String ret = HttpInvoker.HttpGetMethod("http://203.0.113.10/app/index.php/Index/Api/buypay?uid=" + uid + "&address=" + view_address.getText().toString() + "&tel=" + view_tel.getText().toString() + "&consignee=" + view_contact.getText().toString() + "&payment=" + (methods_of_paymen_index + 1));
								Message message = handlerbuy.obtainMessage();
								message.obj = ret;
								handlerbuy.sendMessage(message);
							};
						}.start();
					}
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handlerbuy = new Handler() {
		public void handleMessage(Message message) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String ret = (String) message.obj;
			if (ret != null) {
				// Only 1205 counts as success and closes the screen; 1201 to 1204 name the
				// rejected field, and other replies are ignored.
				if (ret.equals("1201")) {
					Toast.makeText(MyShopCarActivity.this, "唯一吗错误,请重新登录", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("1202")) {
					Toast.makeText(MyShopCarActivity.this, "地址错误", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("1203")) {
					Toast.makeText(MyShopCarActivity.this, "电话错误", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("1204")) {
					Toast.makeText(MyShopCarActivity.this, "收货人错误", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("1205")) {
					Toast.makeText(MyShopCarActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};

	/**
	 * 选择付款方式
	 * 
	 * @param items
	 */
	private void dialog_methods_of_paymen(String[] items) {
		// Reset to 0 to match the preselected first item, so confirming without tapping picks the
		// first method; cancelling keeps the previous confirmed index.
		indexs = 0;
		new AlertDialog.Builder(this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				indexs = which;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				methods_of_paymen_index = indexs;
				view_methods_of_payment.setText(methods_of_paymens[methods_of_paymen_index]);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * 判断用户手机号码格式
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting 13 with any digit, 15 with any digit except 4, or 18 with 0
		// or 5 to 9; e.g. 13812345678 matches, while 15412345678 and 18112345678 do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired, so each lifecycle callback
		// forwards to MobclickAgent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
