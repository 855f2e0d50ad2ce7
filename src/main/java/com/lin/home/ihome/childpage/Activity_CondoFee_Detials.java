/*
 * Shows one property-fee bill passed in through the intent's "map" extra, lets the user choose a
 * number of months, a payment channel and whether to offset with points, and then submits a
 * payment order. onCreate fills the views from the map and starts a background request for the
 * user's points data, which handlerfeeComfData stores in mapfee and uses to decide whether the
 * points checkbox is shown. Changes to the month field or the checkbox recompute the amount shown.
 * Confirming runs buypay on a worker thread, and handlerbuy then shows an error code, starts a
 * WeChat prepay task, or opens the returned URL and closes this screen.
 */
package com.lin.home.ihome.childpage;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.appstart.WebActivity;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.sourceforge.simcpux.Weixzf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费详情
 */
public class Activity_CondoFee_Detials extends Activity{
	private TextView title;
	private TextView textview;
	private TextView start_time;//开始时间
	private TextView end_time;//结束时间
	
	private TextView money;//缴费
	private EditText numer;//月数
	private TextView time;
	
	private ImageButton jia;
	private ImageButton jian;

	private TextView tijiao_title;
	private ProgressDialog progressDialog;
	private HashMap<String, String> map;
	private HashMap<String, String> mapfee;//积分信息
	private String uid;//用户id
	
	private CheckBox jifen;//是否使用积分抵扣
	private TextView methods_of_payment;//支付方式
	private LinearLayout methods_of_payment_layout;
	/**
	 * Assigned to this instance in onCreate, so it holds the most recently created detail screen.
	 */
	public static Activity activity;//静态对象，用于共享
	
	private ProgressBar progressbar;
	
	/**
	 * Becomes 1 in init when the bill's pay_status is "0" and is subtracted from the month count
	 * when the paid-until date is computed, so for such a bill the first month only covers up to
	 * the current end_time.
	 */
	private int ispay = 0;
	/**
	 * buypay sends this index plus 2 as the payment parameter, so the server receives 2, 3 or 4;
	 * handlerbuy takes the WeChat branch only when it is 2.
	 */
	private int methods_of_paymen_index = 0;//0农行	1银联	2微信
	private String []methods_of_paymens = new String[]{"农行卡支付","银联支付","微信支付"};
	private SharedPreferences sp;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condofee_repayment);
		
		activity = this;
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when no uid is stored; both request URLs embed it as is.
		uid = sp.getString("uid", "");
		
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		//初始化控件
		init();
		//点击事件监听器
		onclick();
		feeComfData();
		jifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				DecimalFormat df = new DecimalFormat("###.00");
				// An empty month field counts as one month; for example, fee 100, 3 months and
				// use_jf_xianjin 10 with the box checked shows "290.00元".
				int months = numer.getText().toString().trim().equals("")?1:Integer.parseInt(numer.getText().toString().trim());
				if(arg1){
					money.setText(df.format(Float.parseFloat(map.get("fee"))*months-Float.parseFloat(mapfee.get("use_jf_xianjin")))+"元");
				}else{
					money.setText(df.format(Float.parseFloat(map.get("fee"))*months)+"元");
				}
			}
		});
	}
	/**
	 * 点击事件监听器
	 */
	private void onclick(){
		jian.setOnClickListener(onClick);
		jia.setOnClickListener(onClick);
		
		tijiao_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				new AlertDialog.Builder(Activity_CondoFee_Detials.this).setTitle("提示").setMessage("是否确定缴费")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					   public void onClick(DialogInterface dialog, int whichButton) {
						//收费
						buypay();
					   }
				}).setNegativeButton("取消",  null).show();
			}
		});
		
		methods_of_payment_layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				//支付方式
				dialog_methods_of_paymen(methods_of_paymens);
			}
		});
		
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity_CondoFee_Detials.this.finish();
			}
		});
		
		findViewById(R.id.button_condofee_choosepayway).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(Activity_CondoFee_Detials.this,Activity_CondoFee_ChoosePayWay.class);
				startActivity(it);
			}
		});
		
		// Pressing jia or jian also lands here, because they change the field's text.
		numer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Clearing the field skips the recomputation instead of parsing an empty string.
				if(!numer.getText().toString().trim().equals("")){
					// Unlike the checkbox listener this writes the raw float with no "元", because
					// the unit is shown by the time view on the next line.
					money.setText(Float.parseFloat(map.get("fee"))*Integer.parseInt(numer.getText().toString().trim())-(jifen.isChecked()?Float.parseFloat(mapfee.get("use_jf_xianjin")):0)+"");
					// The paid-until date is end_time plus (months - ispay) months; for 3 months
					// this is end_time + 3 months on a bill with pay_status other than "0" and
					// end_time + 2 months when it is "0".
					time.setText("元，缴纳至"+GetSysDate("yyyy-MM-dd", map.get("end_time"), 0, (Integer.parseInt(numer.getText().toString().trim())-ispay), 0));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * 选择支付方式
	 */
	int indexs;
	private void dialog_methods_of_paymen(final String[] items) {
		// Reset on every opening because the dialog preselects item 0, so confirming without
		// tapping an item chooses the first method.
		indexs = 0;
		new AlertDialog.Builder(this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
        .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
                indexs = which;
            } 
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                 // The choice is only committed on OK; Cancel leaves the previous method in place.
                 methods_of_paymen_index = indexs;
                 methods_of_payment.setText(methods_of_paymens[methods_of_paymen_index]);
            } 
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            /*用户点击"取消"按钮的响应事件*/
            } 
        }).show();
	}
	/**
	 * 根据年月日时间数值计算时间加上数值，返回格式化后的日期
	 */
	@SuppressLint("SimpleDateFormat")
	private String GetSysDate(String Sharp, String StrDate, int year, int month, int day)
	{
	    // Parses StrDate with the same pattern used for output, adds days, then months, then
	    // years, and formats the result; Calendar.add clamps the day, so the 31st plus one month
	    // becomes the last day of a shorter month.
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sFmt = new SimpleDateFormat(Sharp);
	    cal.setTime(sFmt.parse(StrDate, new ParsePosition(0)));
	    if (day != 0)
	        cal.add(Calendar.DATE, day);
	    if (month != 0)
	        cal.add(Calendar.MONTH, month);
	    if (year != 0)
	        cal.add(Calendar.YEAR, year);
	    Date date = cal.getTime();
	    return sFmt.format(date);
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		jifen = (CheckBox) findViewById(R.id.jifen);
		methods_of_payment_layout = (LinearLayout) findViewById(R.id.methods_of_payment_layout);
		methods_of_payment = (TextView) findViewById(R.id.methods_of_payment);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		title = (TextView) findViewById(R.id.title);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		money = (TextView) findViewById(R.id.money);
		time = (TextView) findViewById(R.id.time);
		numer = (EditText) findViewById(R.id.numer);
		jia = (ImageButton) findViewById(R.id.jia);
		jian = (ImageButton) findViewById(R.id.jian);
		
		tijiao_title = (TextView) findViewById(R.id.tijiao_title);
		tijiao_title.setText("缴费");
		tijiao_title.setVisibility(View.VISIBLE);
		textview.setText("物业缴费");
		start_time.setText("开始时间："+map.get("start_time"));
		end_time.setText("结束时间："+map.get("end_time"));
		title.setText(map.get("type_name"));
		// Starts as the raw fee string for one month until the month field or checkbox changes.
		money.setText(map.get("fee"));
		if(map.get("pay_status").equals("0")){
			ispay = 1;
		}
		time.setText("元");
		methods_of_payment.setText(methods_of_paymens[methods_of_paymen_index]);//支付方式，默认农行支付
	}
	
	/**
	 * jia increments and jian decrements the month field, with an empty field becoming "1"; jian
	 * will not go below 1 and shows a toast instead.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			//增加
			case R.id.jia:
				if(numer.getText().toString().trim().equals("")){
					numer.setText("1");
				}else{
					numer.setText((Integer.parseInt(numer.getText().toString().trim())+1)+"");
				}
				break;
			//减少
			case R.id.jian:
				if(numer.getText().toString().trim().equals("")){
					numer.setText("1");
				}else{
					if(Integer.parseInt(numer.getText().toString().trim())>1){
						numer.setText((Integer.parseInt(numer.getText().toString().trim())-1)+"");
					}else{
						Toast.makeText(Activity_CondoFee_Detials.this, "最少一个月", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerbuy = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after buypay's worker posts the server reply; a null reply
			// only dismisses the dialog.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			String result = (String) msg.obj;//得到服务器返回的信息
			if(result!=null){
				// Codes 101 to 104 are plain strings from the server; any other reply is parsed as
				// JSON.
				if(result.equals("101")){
					Toast.makeText(Activity_CondoFee_Detials.this, "小区id与实际不符合", Toast.LENGTH_SHORT).show();
				}else if(result.equals("102")){
					Toast.makeText(Activity_CondoFee_Detials.this, "房号不匹配", Toast.LENGTH_SHORT).show();
				}else if(result.equals("103")){
					Toast.makeText(Activity_CondoFee_Detials.this, "已经支付了", Toast.LENGTH_SHORT).show();
				}else if(result.equals("104")){
					Toast.makeText(Activity_CondoFee_Detials.this, "支付方式不能为空", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						if(methods_of_paymen_index == 2){//微信支付
							JSONObject json = jsonObj.getJSONObject("result");
							Log.d("condofee", "pay_no=="+json.getString("pay_no")+"  total=="+json.getString("total"));
							// For WeChat the "result" object supplies total and pay_no, which go
							// to Weixzf's prepay task along with the "wuyefei" tag.
							new Weixzf.GetPrepayIdTask(json.getString("total"),json.getString("pay_no"),"wuyefei",Activity_CondoFee_Detials.this).execute();
						}else{
							// For other methods "result" is a payment URL opened in WebActivity,
							// after which both this screen and Activity_CondoFee, if it is set,
							// are finished.
							String url = jsonObj.getString("result");
							Intent it = new Intent(Activity_CondoFee_Detials.this,WebActivity.class);
							it.putExtra("url", url);
							startActivity(it);
							if(Activity_CondoFee.activity!=null){
								Activity_CondoFee.activity.finish();
							}
							Activity_CondoFee_Detials.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.d("condofee", "e=="+e.getMessage());
						Toast.makeText(Activity_CondoFee_Detials.this, "错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handlerfeeComfData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;//得到服务器返回的信息
			if(result!=null){
				// The checkbox appears only if the bill fee is at least use_jf_jine and the user's
				// integral is at least use_jf_jifen; for example, fee 100, use_jf_jine 50,
				// integral 300 and use_jf_jifen 200 shows "200积分抵…元".
				mapfee = AnalyticalJSON.feeComfData(result);
				if((Float.parseFloat(map.get("fee")))>=Float.parseFloat(mapfee.get("use_jf_jine"))
						&&Float.parseFloat(mapfee.get("integral"))>=Float.parseFloat(mapfee.get("use_jf_jifen"))){
					jifen.setText(mapfee.get("use_jf_jifen")+"积分抵"+mapfee.get("use_jf_xianjin")+"元");
					jifen.setVisibility(View.VISIBLE);
				}else{
					jifen.setVisibility(View.GONE);
				}
			}
			// The loading bar is hidden whether or not a reply arrived.
			progressbar.setVisibility(View.GONE);
		}
	};
	/**
	 * 收费
	 */
	private void buypay(){
		// Nothing happens when Network.HttpTest reports no connection.
		if(Network.HttpTest(this)){
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("缴费中...");
			progressDialog.show();
			
			new Thread(){
				@Override
				public void run() {
					// Sends the bill id, payment code, points flag (1 or 0) and month count, which
					// defaults to "1" when the field is empty.
					String url = "http://203.0.113.10/app/index.php/index/WuyeApi/pay_order?uid="+uid+"&id="+map.get("id")+"&payment="+(methods_of_paymen_index+2)+"&jifen="+(jifen.isChecked()?1:0)+"&number="+(numer.getText().toString().trim().equals("")?"1":numer.getText().toString().trim());			
					String resultString = HttpInvoker.HttpGetMethod(url);
					Message message = handlerbuy.obtainMessage();
					message.obj = resultString;
					handlerbuy.sendMessage(message);
				}
			}.start();	
		}
	}
	
	private void feeComfData(){
		new Thread(){
			@Override
			public void run() {
				// Fetches the user's points data; the reply is posted to handlerfeeComfData, which
				// fills mapfee.
				String url = "http://203.0.113.10/app/index.php/Index/Api/feeComfData?uid="+uid;			
				String resultString = HttpInvoker.HttpGetMethod(url);
				Message message = handlerfeeComfData.obtainMessage();
				message.obj = resultString;
				handlerfeeComfData.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
        // Matches a whole 11-digit string starting with 13 or 18, or with 15 followed by any digit
        // except 4.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";

		return mobiles.matches(telRegex);

	}
	
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to Umeng analytics so its session is tracked.
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
