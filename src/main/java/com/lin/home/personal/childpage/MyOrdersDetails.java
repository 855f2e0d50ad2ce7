/*
 * Shows one order passed in through the intent's "map" extra: its charges, order number, time, a
 * status line and a list of goods. For an unpaid order it also offers cancel and pay buttons. init
 * fills the views and parses the "goods" JSON into goods_data, which the adapter and row clicks
 * share, and onclick wires the two buttons to dialogs. CancelOrder and ImmediatePayment each show
 * progressDialog, run an HTTP GET on a new thread and post the reply to a Handler bound to the
 * main thread, which closes the dialog and acts on the reply code. onActivityResult later marks a
 * goods row as evaluated.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.MyOrdersDetailsAdapter;
import com.lin.appstart.WebActivity;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.ListViewHeight;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sourceforge.simcpux.Weixzf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的订单-订单详情
 * */
public class MyOrdersDetails extends Activity{
	/**
	 * Static reference to the live instance so other screens can reach it, as this class does with
	 * MyOrders.activity.
	 */
	public static Activity activity;
	private ListView customListView1;
	private MyOrdersDetailsAdapter adapter;
	private TextView yunfei,dikou,allmoney,orders_no,orders_time,status;
	private Button cancel_order,immediate_payment;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	private boolean islogin;
	private String uid;
	/**
	 * Order fields as strings, keyed by names such as "refund", "goods_status", "order_id" and
	 * "goods" (a JSON array in text form); init and both requests read from it.
	 */
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> goods_data;
	/**
	 * Choices for the payment dialog; the chosen position is sent to the server as position plus
	 * 2.
	 */
	private String[] methods_of_paymens = {"农行卡支付","银联支付","微信支付"};
	/**
	 * Position picked in the payment dialog, read when its confirm button is pressed.
	 */
	private int indexs=0;
	private int item_index = -1;
	private boolean isedit=false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_details);
		activity=this;
		item_index = getIntent().getIntExtra("item_index", -1);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		islogin = sp.getBoolean("islogin", false);
		uid = sp.getString("uid", "");
		map=(HashMap<String, String>) getIntent().getSerializableExtra("map");
		((TextView)findViewById(R.id.tvTop_withbackbutton)).setText("订单详情");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// init must run before onclick, because onclick attaches listeners to the buttons that
		// init looks up.
		init();
		onclick();
	}

	private void init() {
		yunfei = (TextView) findViewById(R.id.yunfei);
		dikou = (TextView) findViewById(R.id.dikou);
		allmoney = (TextView) findViewById(R.id.allmoney);
		orders_no = (TextView) findViewById(R.id.orders_no);
		orders_time = (TextView) findViewById(R.id.orders_time);
		status = (TextView) findViewById(R.id.status);
		cancel_order = (Button) findViewById(R.id.cancel_order);
		immediate_payment = (Button) findViewById(R.id.immediate_payment);
		customListView1 = (ListView) findViewById(R.id.customListView1);
		yunfei.setText("运费："+map.get("yunfei")+"元");
		dikou.setText("抵扣："+map.get("dikou")+"元");
		allmoney.setText(map.get("order_amount")+"元");
		orders_no.setText("订单号："+map.get("pay_no"));
		orders_time.setText("下单时间："+map.get("add_time"));
		String text = "";
		// When refund is "0", the status text comes from goods_status, and only "0" (awaiting
		// payment) makes the cancel and pay buttons visible. Otherwise refund_result "1" or "2"
		// picks approved or rejected, and any other value shows the request as pending. A
		// goods_status outside 0, 20, 30 and 40 leaves the text empty.
		if (map.get("refund").equals("0")) {
			if (map.get("goods_status").equals("0")) {
				text = "等待付款";
				cancel_order.setVisibility(View.VISIBLE);
				immediate_payment.setVisibility(View.VISIBLE);
			} else if (map.get("goods_status").equals("20")) {
				text = "待发货";
			} else if (map.get("goods_status").equals("30")) {
				text = "已发货";
			} else if (map.get("goods_status").equals("40")) {
				text = "已收货";
			}
		} else {
			if (map.get("refund_result").equals("1")) {
				text = "通过退货申请";
			} else if (map.get("refund_result").equals("2")) {
				text = "拒绝退货申请";
			} else 
				text = "退货申请中";
		}
		status.setText("订单状态："+text);
		
		try {
			goods_data = new ArrayList<HashMap<String,String>>();
			// Each element of the goods array becomes one HashMap holding every key of that object
			// as a string; for example [{"goods_id":"5"}] gives one row with goods_id "5". On a
			// parse error the rows built so far stay and the rest are dropped.
			JSONArray array = new JSONArray(map.get("goods"));
			if (array.length()>0) {
				for (int i = 0; i < array.length(); i++) {
					HashMap<String,String> item = new HashMap<String, String>();
					JSONObject itemObject = array.getJSONObject(i);
					Iterator<String> keysIterator = itemObject.keys();
					while (keysIterator.hasNext()) {
						String key = keysIterator.next();
						item.put(key, itemObject.getString(key));
					}
					goods_data.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reviews are enabled in the adapter only for a received order (goods_status "40") with no
		// refund.
		boolean ispinlun = false;
		if (map.get("refund").equals("0") && map.get("goods_status").equals("40")) {
			ispinlun = true; //已收货可以评论
		}  
		adapter = new MyOrdersDetailsAdapter(this,ispinlun,goods_data);
		customListView1.setAdapter(adapter);
		// Called after setAdapter, so the list's rows exist when it runs.
		ListViewHeight.setListViewHeightBasedOnChildren(customListView1,0);
		
		customListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			  // Tapping a row opens the goods page with that row's goods_id; the click position
			  // indexes goods_data directly.
			  Intent it = new Intent(MyOrdersDetails.this,Activity_New_GroupBuy_Details.class);
			  it.putExtra("goods_id", goods_data.get(arg2).get("goods_id"));
			  startActivity(it);
			}
		});
	}

	private void onclick() {
		cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read again from preferences because it can change while this
				// screen is open; the login screen is started with request code 0, which
				// onActivityResult ignores.
				islogin = sp.getBoolean("islogin", false);
				uid = sp.getString("uid", "");
				if (!islogin) {
					Toast.makeText(MyOrdersDetails.this,"请先登录", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(MyOrdersDetails.this,Activity_Personal_Login.class);
					it.putExtra("backtomain", false);
					startActivityForResult(it, 0);
				}else {
					new AlertDialog.Builder(MyOrdersDetails.this)
					.setTitle("提示")
					.setMessage("是否取消该订单")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CancelOrder();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();
				}
			}
		});
		
		immediate_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset to 0 on each opening to match the preselected first item, so a choice from
				// an earlier dialog does not carry over.
				indexs=0;
				new AlertDialog.Builder(MyOrdersDetails.this)
				.setTitle("选择支付方式")
				.setSingleChoiceItems(methods_of_paymens, 0,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						indexs=which;
					}
				})
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses indexs as last set by the single-choice listener.
						ImmediatePayment(indexs);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();;
			}
		});
	}
	
	private void CancelOrder(){
		// When Network.HttpTest returns false nothing happens, not even the progress dialog.
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在处理中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// Runs off the main thread; the reply string is handed to handlerCancelOrder,
					// which updates the UI.
					String url = "http://203.0.113.10/shop/index.php/Index/Api/cantel?order_id="+map.get("order_id");
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerCancelOrder.obtainMessage();  
					message.obj=result;
					handlerCancelOrder.sendMessage(message); 
				}
			}).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerCancelOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;
			int arg1 = msg.arg1;
			// Only the replies "101" to "104" give feedback; a null or any other reply just closes
			// the dialog.
			if (result != null) {
				if (result.equals("102")) {
					Toast.makeText(MyOrdersDetails.this,"订单状态不可以取消", Toast.LENGTH_SHORT).show();
				}else if (result.equals("101")) {
					Toast.makeText(MyOrdersDetails.this,"订单号不正确", Toast.LENGTH_SHORT).show();
				}else if (result.equals("103")) {
					// On "103" any open MyOrders screen is finished and a new one is started
					// before this screen closes.
					Toast.makeText(MyOrdersDetails.this,"取消成功", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(MyOrdersDetails.this,MyOrders.class);
					if (MyOrders.activity!=null) {
						MyOrders.activity.finish();
					} 
					startActivity(it);
					finish();
				}else if (result.equals("104")) {
					Toast.makeText(MyOrdersDetails.this,"取消失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private void ImmediatePayment(final int index){
		if (Network.HttpTest(this)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在处理中...");
			progressDialog.show();
			new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// Example: choosing the first option (index 0) sends payment=2, and the third
					// option (index 2) sends payment=4.
					String url = "http://203.0.113.10/shop/index.php/Index/Api/payorder?order_id="+map.get("order_id")+"&payment="+(index+2);
					String result = HttpInvoker.HttpGetMethod(url);
					Message message = handlerImmediatePayment.obtainMessage();  
					message.obj=result;
					// what carries the chosen option so the handler can treat the third option
					// separately.
					message.what=index;
					handlerImmediatePayment.sendMessage(message); 
				}
			}).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerImmediatePayment = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;
			String result = (String) msg.obj;
			if (result != null) {
				if (result.equals("102")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(MyOrdersDetails.this,"订单状态异常", Toast.LENGTH_SHORT).show();
				}else if (result.equals("101")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(MyOrdersDetails.this,"订单号不正确", Toast.LENGTH_SHORT).show();
				}else if (result.equals("106")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(MyOrdersDetails.this,"下单异常", Toast.LENGTH_SHORT).show();
				}else if (result.equals("107")) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(MyOrdersDetails.this,"部分商品已下架", Toast.LENGTH_SHORT).show();
				}else {
					// Replies other than the four error codes are parsed as JSON whose "result"
					// field has a different shape depending on the option.
					try {
						JSONObject jsonObj = new JSONObject(result);
						// For the third option, "result" is an object whose total and pay_no are
						// passed with "one" and this activity to Weixzf.GetPrepayIdTask; the
						// progress dialog is not dismissed on this path.
						if (index == 2) {//微信支付
							JSONObject json = jsonObj.getJSONObject("result");
							Log.d("zhou", "pay_no=="+json.getString("pay_no")+"  total=="+json.getString("total"));
							new Weixzf.GetPrepayIdTask(json.getString("total"),json.getString("pay_no"),"one",MyOrdersDetails.this).execute();
						}else {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// For the other options, "result" is a URL opened in WebActivity,
							// after which the MyOrders screen and this one are closed.
							String url = jsonObj.getString("result");
							Intent it = new Intent(MyOrdersDetails.this,WebActivity.class);
							it.putExtra("url", url);
							startActivity(it);
							if (MyOrders.activity!=null) {
								MyOrders.activity.finish();
							}
							finish();
						}
					} catch (JSONException e) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						e.printStackTrace();
						Log.d("zhou", "e=="+e.getMessage());
					}
				}
			}else if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled: the returned "index" selects a goods row,
		// its evaluation_status becomes "1", and the adapter is given the updated row.
		if (resultCode== RESULT_OK) {
			switch (requestCode) {
			case 1:
				isedit=true;
				int index = data.getIntExtra("index", -1);
				// This local map hides the order field of the same name within this block.
				HashMap<String,String> map = goods_data.get(index);
				map.put("evaluation_status", "1");
				adapter.setevaluation_status(index, map);
				goods_data.set(index, map);
				break;
			default:
				break;
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and returning false leaves every key event, back included,
		// marked as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return false;
	}
	
	@Override 
    protected void onResume() { 
        super.onResume(); 
        // MobclickAgent session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    } 
    @Override 
    protected void onPause() { 
        super.onPause(); 
        MobclickAgent.onPause(this); 
    } 

    /**
     * Forwards a bitmap for a list position to the adapter's cache; adapter is set in init, so
     * this must not be called before onCreate has run.
     */
    public void setlruCache(int position,Bitmap bitmap) {
    	adapter.setlruCache(position, bitmap);
    }
}
