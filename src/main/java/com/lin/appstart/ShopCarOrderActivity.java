/*
 * Checkout screen for the shopping cart or a single flash-purchase item. It fills the delivery
 * fields from the saved userInfo preferences and fetches fee settings, which add shipping and may
 * offer a points discount. The user can edit delivery details, pick a region through three chained
 * list dialogs and submit the order. Every network call runs on a new thread and posts its raw
 * string reply to a Handler, which updates views on the main thread. Submitting first saves
 * changed delivery details through update(1), and only a "1" reply continues into goumai, whose
 * reply finishes the screens, opens a payment URL or starts a WeChat prepay task.
 */
package com.lin.appstart;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.view.CustomListDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.Weixzf;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车订单
 * */
public class ShopCarOrderActivity extends Activity {
	/**
	 * Static reference to the live instance so other screens can finish it; set in onCreate and
	 * never cleared here.
	 */
	public static Activity activity;
	private LinearLayout methods_of_payment_layout, address_xz_layout;
	private TextView allmoney, methods_of_payment, address_xz, yunfei, edit;
	/**
	 * Index into methods_of_paymens; the order request sends it as payment code index + 2 (0→2,
	 * 1→3, 2→4), and index 2 selects the WeChat branch in handlerbuy.
	 */
	private int methods_of_paymen_index = 0;
	private String[] methods_of_paymens = { "农行卡支付", "银联支付", "微信支付" };
	/**
	 * True while the delivery fields are unlocked; the edit button toggles it.
	 */
	private boolean isedit = false;
	private EditText address, tel, contact;
	private SharedPreferences preferences;
	private String uid, consignee_text, address_text, phone_text, ssx_text;
	private CheckBox jifen;
	private Button determine;
	/**
	 * Read from the intent; switches goumai to the single-item endpoint with good_id and passes
	 * "one" instead of "more" to the WeChat prepay task.
	 */
	private boolean isqianggou = false;
	/**
	 * allmoney_text starts as the intent's total and is rewritten once shipping is added in
	 * handlerfeeComfData, so the points discount later subtracts from the shipping-inclusive
	 * total.
	 */
	private String allmoney_text, goods_id;
	/**
	 * Fee settings parsed by AnalyticalJSON.feeComfData; null until handlerfeeComfData runs, and
	 * read by the points checkbox listener.
	 */
	private HashMap<String, String> map;
	private CustomListDialog CustomListdialog;
	private ProgressDialog progressDialog;
	private ProgressBar progressbar;
	private ProgressDialog dialog;
	/**
	 * Region text built up step by step by the three picker listeners.
	 */
	private String ssx_texts;
	/**
	 * Flat region list whose entries have id, pid and name; pid links a city or county to its
	 * parent, and provinces carry pid "1".
	 */
	private List<HashMap<String, String>> data;// 数据源
	private List<HashMap<String, String>> shengdata, shidata, xiandata;// 省、市、县数据源
	/**
	 * Choice held by the payment dialog until its OK button copies it into
	 * methods_of_paymen_index.
	 */
	int indexs;
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	PayReq req;
	/**
	 * Created during field initialisation, before onCreate runs; registered with the app id inside
	 * onCreate.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	Map<String, String> resultunifiedorder;
	StringBuffer sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_car_order);
		activity = this;
		isqianggou = getIntent().getBooleanExtra("isqianggou", false);
		goods_id = getIntent().getStringExtra("goods_id");
		allmoney_text = getIntent().getStringExtra("allmoney");

		// Saved delivery details; they are also the baseline that edits are compared against to
		// decide whether a save is needed before ordering.
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = preferences.getString("uid", "");
		consignee_text = preferences.getString("consignee", "");
		address_text = preferences.getString("address", "");
		phone_text = preferences.getString("phone", "");
		ssx_text = preferences.getString("ssx", "");
		shengdata = new ArrayList<HashMap<String, String>>();
		shidata = new ArrayList<HashMap<String, String>>();
		xiandata = new ArrayList<HashMap<String, String>>();

		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		jifen = (CheckBox) findViewById(R.id.jifen);
		yunfei = (TextView) findViewById(R.id.yunfei);
		address_xz = (TextView) findViewById(R.id.address_xz);
		address_xz_layout = (LinearLayout) findViewById(R.id.address_xz_layout);
		TextView textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		edit = (TextView) findViewById(R.id.edit);
		edit.setVisibility(View.VISIBLE);
		textview.setText("购物车");
		determine = (Button) findViewById(R.id.determine);
		allmoney = (TextView) findViewById(R.id.allmoney);
		methods_of_payment_layout = (LinearLayout) findViewById(R.id.methods_of_payment_layout);
		methods_of_payment = (TextView) findViewById(R.id.methods_of_payment);
		address = (EditText) findViewById(R.id.address);
		tel = (EditText) findViewById(R.id.tel);
		contact = (EditText) findViewById(R.id.contact);

		contact.setText(consignee_text);
		tel.setText(phone_text);
		address.setText(address_text);
		address_xz.setText(ssx_text);
		methods_of_payment
				.setText(methods_of_paymens[methods_of_paymen_index]);
		// Fields start locked; only the edit button unlocks them.
		address.setEnabled(false);
		contact.setEnabled(false);
		tel.setEnabled(false);
		address_xz_layout.setEnabled(false);

		// 微信
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// Starts the fee request at once; handlerfeeComfData hides progressbar when the reply
		// arrives, null or not.
		feeComfData();
		jifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The "###.00" pattern always prints two decimals, e.g. 90 becomes "90.00".
				DecimalFormat df = new DecimalFormat("###.00");
				if (isChecked) {
					// Reads map, which handlerfeeComfData fills; e.g. a total of 90.00 with
					// use_jf_xianjin 5 shows "85.00元".
					allmoney.setText(df.format(Float.parseFloat(allmoney_text)
							- Float.parseFloat(map.get("use_jf_xianjin")))
							+ "元");
				} else {
					allmoney.setText(df.format(Float.parseFloat(allmoney_text))
							+ "元");

				}
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing "完成": relock the fields, reload the saved values, and save only if any
				// field differs from them.
				if (isedit) {
					isedit = false;
					edit.setText("编辑");
					address.setEnabled(false);
					contact.setEnabled(false);
					tel.setEnabled(false);
					address_xz_layout.setEnabled(false);
					consignee_text = preferences.getString("consignee", "");
					address_text = preferences.getString("address", "");
					phone_text = preferences.getString("phone", "");
					if (!address.getText().toString().equals(address_text)
							|| !tel.getText().toString().equals(phone_text)
							|| !contact.getText().toString()
									.equals(consignee_text)
							|| !address_xz.getText().toString()
									.equals(preferences.getString("ssx", ""))) {
						// An empty phone is saved without a format check; a non-empty one must
						// pass isMobileNO, otherwise a toast is shown and nothing is saved, though
						// the edited text stays in the fields.
						if (!tel.getText().toString().equals("")) {
							if (isMobileNO(tel.getText().toString())) {
								progressDialog = new ProgressDialog(
										ShopCarOrderActivity.this);
								progressDialog.setTitle("提示");
								progressDialog.setMessage("保存中...");
								progressDialog.show();
								// Flag 0 tells handlerupdate to persist the details without
								// placing an order.
								update(0);
							} else {
								Toast.makeText(ShopCarOrderActivity.this,
										"电话格式不正确", Toast.LENGTH_SHORT).show();
							}
						} else {
							progressDialog = new ProgressDialog(
									ShopCarOrderActivity.this);
							progressDialog.setTitle("提示");
							progressDialog.setMessage("保存中...");
							progressDialog.show();
							update(0);
						}
					}
				} else {
					isedit = true;
					edit.setText("完成");
					address.setEnabled(true);
					contact.setEnabled(true);
					tel.setEnabled(true);
					address_xz_layout.setEnabled(true);
				}
			}
		});
		address_xz_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Region data is fetched once and reused afterwards; if the fetch returned null,
				// data stays null and the next click fetches again.
				if (data == null || data.size() == 0) {
					getssx();
				} else {
					getaddress();
				}
			}
		});
		methods_of_payment_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_methods_of_paymen(methods_of_paymens);
			}
		});
		findViewById(R.id.top_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShopCarOrderActivity.this.finish();
					}
				});
		determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order address, phone, contact, phone format, and only the
				// first failure is toasted.
				if (address.getText().toString().equals("")) {
					Toast.makeText(ShopCarOrderActivity.this, "收货地址不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (tel.getText().toString().equals("")) {
					Toast.makeText(ShopCarOrderActivity.this, "联系电话不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (contact.getText().toString().equals("")) {
					Toast.makeText(ShopCarOrderActivity.this, "联系人不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!isMobileNO(tel.getText().toString())) {
					Toast.makeText(ShopCarOrderActivity.this, "电话格式不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					buypay();
				}
			}
		});
	}

	// 保存收货信息回执
	@SuppressLint("HandlerLeak")
	Handler handlerupdate = new Handler() {
		// Runs on the main thread with the raw updateUser reply; arg1 carries the isgoumai flag
		// given to update.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			final int isgoumai = msg.arg1;
			if (result != null) {
				// "1" means saved: the current field values become the new saved baseline,
				// committed synchronously, so a later buypay sees no difference and skips another
				// save.
				if (result.equals("1")) {
					SharedPreferences sp = getSharedPreferences("userInfo",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("consignee", contact.getText().toString());
					editor.putString("address", address.getText().toString());
					editor.putString("phone", tel.getText().toString());
					editor.putString("ssx", address_xz.getText().toString());
					editor.commit();
					// Continue to the order only on the buy path; the progress dialog was already
					// dismissed above.
					if (isgoumai == 1) {
						goumai();
					}
				} else if (result.equals("0")) {
					Toast.makeText(ShopCarOrderActivity.this, "购买失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
	};

	/**
	 * Does nothing when Network.HttpTest reports no connection, so no dialog or toast appears in
	 * that case.
	 */
	private void buypay() {
		if (Network.HttpTest(this)) {
			consignee_text = preferences.getString("consignee", "");
			address_text = preferences.getString("address", "");
			phone_text = preferences.getString("phone", "");
			progressDialog = new ProgressDialog(ShopCarOrderActivity.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("购买中...");
			progressDialog.show();
			// Same comparison as the edit button: unsaved changes go through update(1) first, and
			// its handler calls goumai after a "1" reply.
			if (!address.getText().toString().equals(address_text)
					|| !tel.getText().toString().equals(phone_text)
					|| !contact.getText().toString().equals(consignee_text)
					|| !address_xz.getText().toString().equals(preferences.getString("ssx", ""))) {
				update(1);
			} else {
				goumai();
			}
		}
	}

	/**
	 * Sends every delivery field, URL-encoded, to updateUser on a background thread and posts the
	 * reply plus the flag to handlerupdate.
	 */
	private void update(final int isgoumai) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = "http://203.0.113.10/yuejia/index.php/index/Userapi/updateUser?uid="
						+ encodeParam(uid)
						+ "&address="
						+ encodeParam(address.getText().toString())
						+ "&ssx="
						+ encodeParam(address_xz.getText().toString())
						+ "&phone="
						+ encodeParam(tel.getText().toString())
						+ "&consignee="
						+ encodeParam(contact.getText().toString());
				String resultString = HttpInvoker.HttpGetMethod(url);
				Message message = handlerupdate.obtainMessage();
				message.obj = resultString;
				message.arg1 = isgoumai;
				handlerupdate.sendMessage(message);
			}
		};
		thread.start();
	}

	// 购买
	private void goumai() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Cart order URL: delivery fields, payment code index + 2, and jifen 1 when the
				// points box is checked, e.g. index 1 and checked gives payment=3&jifen=1.
				String url = "http://203.0.113.10/yuejia/index.php/Index/Api/buypay?uid="
						+ encodeParam(uid)
						+ "&address="
						+ encodeParam(address.getText().toString())
						+ "&tel="
						+ encodeParam(tel.getText().toString())
						+ "&consignee="
						+ encodeParam(contact.getText().toString())
						+ "&ssx="
						+ encodeParam(address_xz.getText().toString())
						+ "&payment="
						+ (methods_of_paymen_index + 2)
						+ "&jifen="
						+ (jifen.isChecked() ? 1 : 0);
				// A flash purchase replaces the whole URL and adds good_id from the intent extra.
				if (isqianggou) {
					url = "http://203.0.113.10/yuejia/index.php/Index/Api/qbuy?uid="
							+ encodeParam(uid)
							+ "&address="
							+ encodeParam(address.getText().toString())
							+ "&ssx="
							+ encodeParam(address_xz.getText().toString())
							+ "&tel="
							+ encodeParam(tel.getText().toString())
							+ "&consignee="
							+ encodeParam(contact.getText().toString())
							+ "&payment="
							+ (methods_of_paymen_index + 2)
							+ "&good_id="
							+ encodeParam(goods_id)
							+ "&jifen="
							+ (jifen.isChecked() ? 1 : 0);
				}
				String resultString = HttpInvoker.HttpGetMethod(url);
				Message message = handlerbuy.obtainMessage();
				message.obj = resultString;
				handlerbuy.sendMessage(message);
			}
		};
		thread.start();
	}

	// 购买回执
	@SuppressLint("HandlerLeak")
	Handler handlerbuy = new Handler() {
		// Plain codes 1201 to 1207 each close the dialog with a toast; 1205 is success and
		// finishes the cart screen, if open, and this one. Any other reply is parsed as JSON.
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			if (result != null) {
				if (result.equals("1201")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "唯一吗错误,请重新登录",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1202")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "地址错误",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1203")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "电话错误",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1204")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "收货人错误",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1207")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "部分商品已下架",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("1205")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "购买成功",
							Toast.LENGTH_SHORT).show();
					if (MyShopCarActivity.activity != null) {
						MyShopCarActivity.activity.finish();
					}
					ShopCarOrderActivity.this.finish();
				} else if (result.equals("1206")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(ShopCarOrderActivity.this, "购买失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A JSON reply with code is an error; only code 1207 shows the server's
						// msg, and other codes just close the dialog.
						if (jsonObj.has("code")) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if (jsonObj.getString("code").equals("1207")) {
								Toast.makeText(ShopCarOrderActivity.this,
										jsonObj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Without code the reply describes the order: WeChat reads
							// result.pay_no and result.total, other methods read result as a URL
							// string.
							if (methods_of_paymen_index == 2) {
								// 微信支付
								JSONObject json = jsonObj
										.getJSONObject("result");
								String pay_no = json.getString("pay_no");
								String total = json.getString("total");
								Log.d("zhou", "pay_no==" + pay_no + "  total=="
										+ total);
								// The progress dialog is left showing on this branch;
								// Weixzf.GetPrepayIdTask receives this activity.
								if (isqianggou) {
									new Weixzf.GetPrepayIdTask(total, pay_no, "one",
											ShopCarOrderActivity.this)
											.execute();
								} else {
									new Weixzf.GetPrepayIdTask(total, pay_no, "more",
											ShopCarOrderActivity.this)
											.execute();
								}
							} else {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								// The payment page opens in WebActivity, then both checkout
								// screens close.
								String url = jsonObj.getString("result");
								Intent it = new Intent(
										ShopCarOrderActivity.this,
										WebActivity.class);
								it.putExtra("url", url);
								startActivity(it);
								if (MyShopCarActivity.activity != null) {
									MyShopCarActivity.activity.finish();
								}
								ShopCarOrderActivity.this.finish();
							}

						}
					} catch (JSONException e) {
						// A reply that is neither a known code nor the expected JSON ends as
						// "购买失败".
						e.printStackTrace();
						Log.d("zhou", "e==" + e.getMessage());
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(ShopCarOrderActivity.this, "购买失败",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				// A null reply only closes the dialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
	};

	@SuppressLint("HandlerLeak")
	Handler handlerNH = new Handler() {
		// Only closes the progress dialog.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;

		};
	};

	/**
	 * Posts OrderNo and total from the given map as form fields to the payment endpoint on a
	 * background thread; the reply goes to handlerNH.
	 */
	private void nonghang(HashMap<String, String> map) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = "http://203.0.113.10/yuejia/index.php/Index/Api/payment?OrderNo="
						+ map.get("pay_no")
						+ "&total="
						+ map.get("total");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair bn = new BasicNameValuePair("OrderNo",
						map.get("pay_no"));
				params.add(bn);
				BasicNameValuePair v = new BasicNameValuePair("total",
						map.get("total"));
				params.add(v);
				String url1 = "http://203.0.113.10/yuejia/index.php/Index/Api/payment";
				String resultString = HttpInvoker.HttpPostMethod(url1, params);
				Message message = handlerNH.obtainMessage();
				message.obj = resultString;
				handlerNH.sendMessage(message);
			}
		};
		thread.start();
	}

	// 支付方式
	private void dialog_methods_of_paymen(String[] items) {
		// Reset to match the preselected first item, so OK without tapping picks index 0 whatever
		// the current method is.
		indexs = 0;
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								indexs = which;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								methods_of_paymen_index = indexs;
								methods_of_payment
										.setText(methods_of_paymens[methods_of_paymen_index]);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	// 积分抵用及运费
	@SuppressLint("HandlerLeak")
	Handler handlerfeeComfData = new Handler() {
		// Fee reply keys used: use_jf_jine, integral, use_jf_jifen, use_jf_xianjin, yunfei_xiaofei
		// and yunfei_pay, all parsed as floats.
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;
			if (result != null) {
				map = AnalyticalJSON.feeComfData(result);
				DecimalFormat df = new DecimalFormat("###.00");
				// 抵用
				if (Float.parseFloat(allmoney_text) >= Float.parseFloat(map
						.get("use_jf_jine"))
						&& Float.parseFloat(map.get("integral")) >= Float
								.parseFloat(map.get("use_jf_jifen"))) {
					// Reached only when the total reaches use_jf_jine and the user's integral
					// covers use_jf_jifen; otherwise the box is hidden.
					jifen.setText(map.get("use_jf_jifen") + "积分抵"
							+ map.get("use_jf_xianjin") + "元");
					jifen.setVisibility(View.VISIBLE);
				} else {
					jifen.setVisibility(View.GONE);
				}
				// 运费
				if (Float.parseFloat(allmoney_text) >= Float.parseFloat(map
						.get("yunfei_xiaofei"))) {
					// Example with yunfei_xiaofei 99 and yunfei_pay 10: a total of 120 shows zero
					// shipping, while 80 becomes "90.00".
					yunfei.setText("运费:0元      (满" + map.get("yunfei_xiaofei")
							+ "元免运费)");
				} else {
					yunfei.setText("运费:" + map.get("yunfei_pay")
							+ "元      (满" + map.get("yunfei_xiaofei")
							+ "元免运费)");
					allmoney_text = df.format(Float.parseFloat(allmoney_text)
							+ Float.parseFloat(map.get("yunfei_pay")));
				}
				allmoney.setText(allmoney_text + "元");
			}
			// Hidden even for a null reply, so the screen never stays in its loading state.
			progressbar.setVisibility(View.GONE);
		}
	};

	private void feeComfData() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Single GET whose reply goes to handlerfeeComfData.
				String url = "http://203.0.113.10/yuejia/index.php/Index/Api/feeComfData?uid="
						+ uid;
				String resultString = HttpInvoker.HttpGetMethod(url);
				Message message = handlerfeeComfData.obtainMessage();
				message.obj = resultString;
				handlerfeeComfData.sendMessage(message);
			}
		};
		thread.start();
	}

	// 省市县数据
	@SuppressLint("HandlerLeak")
	Handler handlerssx = new Handler() {
		// Caches the full region list in data and opens the province picker.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			if (result != null) {
				data = AnalyticalJSON.getList(result);
				getaddress();
			}
		};
	};

	/**
	 * Shows a blocking dialog that handlerssx closes.
	 */
	private void getssx() {
		progressDialog = new ProgressDialog(ShopCarOrderActivity.this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("获取地址中...");
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = "http://203.0.113.10/yuejia/index.php/Index/index/divisionJson";
				String resultString = HttpInvoker.HttpGetMethod(url);
				Message message = handlerssx.obtainMessage();
				message.obj = resultString;
				handlerssx.sendMessage(message);
			}
		};
		thread.start();
	}

	private void getaddress() {
		if (data == null) {
			return;
		}
		// Cleared each time so reopening the picker does not duplicate provinces.
		shengdata.clear();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("pid").equals("1")) {
				shengdata.add(data.get(i));
			}
		}
		if (shengdata != null) {
			CustomListdialog = new CustomListDialog(ShopCarOrderActivity.this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			CustomListdialog.setAdapterData(shengdata);
			CustomListdialog.setItemClickListener(itemClick);
			CustomListdialog.show();
		}
	}

	// 省
	private android.widget.AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long arg3) {
			// Cities are the entries whose pid equals the chosen province's id; the old list is
			// cleared first.
			String ids = shengdata.get(index).get("id");
			ssx_texts = shengdata.get(index).get("name");
			shidata.clear();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).get("pid").equals(ids)) {
					shidata.add(data.get(i));
				}
			}
			if (shidata != null) {
				if (CustomListdialog != null) {
					CustomListdialog.dismiss();
				}
				CustomListdialog = new CustomListDialog(ShopCarOrderActivity.this,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				CustomListdialog.setAdapterData(shidata);
				CustomListdialog.setItemClickListener(itemClick1);
				CustomListdialog.show();
			}
		}
	};
	// 市
	private android.widget.AdapterView.OnItemClickListener itemClick1 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long arg3) {
			String ids = shidata.get(index).get("id");
			// Appends "省" and the city name, e.g. province A then city B gives "A省B".
			ssx_texts = ssx_texts + "省" + shidata.get(index).get("name");
			xiandata.clear();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).get("pid").equals(ids)) {
					xiandata.add(data.get(i));
				}
			}
			if (xiandata != null) {
				if (CustomListdialog != null) {
					CustomListdialog.dismiss();
				}
				CustomListdialog = new CustomListDialog(ShopCarOrderActivity.this,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				CustomListdialog.setAdapterData(xiandata);
				CustomListdialog.setItemClickListener(itemClick2);
				CustomListdialog.show();
			}
		}
	};
	// 县
	private android.widget.AdapterView.OnItemClickListener itemClick2 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long arg3) {
			// Completes the text, e.g. "A省B市C", and shows it; it is stored only when update
			// succeeds.
			ssx_texts = ssx_texts + "市" + xiandata.get(index).get("name");
			address_xz.setText(ssx_texts);
			if (CustomListdialog != null) {
				CustomListdialog.dismiss();
			}
		}
	};

	/**
	 * String.valueOf turns null into the text "null" before encoding, so a missing value never
	 * throws; UTF-8 is always supported, so the catch only rewraps the checked exception.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/* 判断电话号码是否正确 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting 13x, 18x or 15x with x not 4; e.g. "13812345678"
		// matches, while "15412345678" and "1381234567" do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 carries a chosen region in the "ssx" extra; other codes and cancelled
		// results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				ssx_texts = data.getStringExtra("ssx");
				address_xz.setText(ssx_texts);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
