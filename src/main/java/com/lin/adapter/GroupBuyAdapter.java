/*
 * Feeds a list view with goods or order rows, each held as a string map, and runs shop server
 * requests on background threads. getView binds a row's thumbnail, title, prices and an
 * add-to-cart button. The request methods (cart, payment, cancel, return) all work the same way:
 * show a progress dialog, build a GET URL from the row's map, call HttpInvoker on a new thread,
 * and post the raw response string to a Handler. That Handler dismisses the dialog and turns
 * result codes into toasts or follow-up screens. Rows arrive through Additem and additemstring and
 * are reset together by clear. Login state and uid come from the "userInfo" preferences and are
 * read again before each cart request.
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
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.appstart.WebActivity;
import com.lin.home.ihome.childpage.Activity_New_GroupBuy_Details;
import com.lin.home.personal.childpage.Activity_Personal_Login;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.LoadImage;
import com.lin.util.TimeCha;
import com.solnolia.ihome.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.Weixzf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be an Activity, because the handlers and the cart click cast it to finish or
 * start screens for a result.
 */
public class GroupBuyAdapter extends BaseAdapter {
	private Context context;
	
	/**
	 * Keyed by list position, not by goods id, so clear evicts everything to stop old bitmaps
	 * showing at reused positions.
	 */
	private LruCache<Integer, Bitmap> lruCache;
	private List<ImageView> imageviewdata=new ArrayList<ImageView>();
	/**
	 * One map per row; keys read here include goods_id, order_id, stock, type, end_date, image
	 * fields, prices and company.
	 */
	private ArrayList<HashMap<String,String>> list ;
	/**
	 * A parallel list filled only by additemstring; clear empties it together with list.
	 */
	private List<List<String>> images;
	private LayoutInflater inflater;
        /**
         * Static, so every new adapter replaces the pool for all instances.
         */
        private static Executor executo;
	private int ScreenW=0;
	/**
	 * When true, getView only shows cached bitmaps and never starts a download.
	 */
	private boolean ismyorders=false;
	private SharedPreferences sp;
	private boolean islogin;
	private String uid;
	/**
	 * A single shared field: each request replaces it, and the handlers dismiss whichever dialog
	 * is current.
	 */
	private ProgressDialog progressDialog;
	private String[] methods_of_paymens={"农行卡支付","银联支付","微信支付"};
	private int indexs=0;
	@SuppressLint("HandlerLeak")
	Handler handleraddShopp=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			String result=(String)msg.obj;
			if (result!=null) {
				// Codes are matched as exact strings; any code not listed still dismisses the
				// dialog but shows nothing.
				if (result.equals("1101-1")) {
					Toast.makeText(context, "唯一吗错误,请重新登录", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1102")) {
					Toast.makeText(context, "商品id为空", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1103")) {
					Toast.makeText(context, "数量为空", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1106-2")) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1106")) {
					Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1107")) {
					Toast.makeText(context, "加入失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	};
	@SuppressLint("HandlerLeak")
	Handler handlerImmediatePayment=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what carries the payment index chosen in ImmediatePayment and selects how the
			// response is handled.
			int index=msg.what;
			String result=(String)msg.obj;
			if (result!=null) {
				if (result.equals("102")) {
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, "订单状态异常", Toast.LENGTH_SHORT).show();
				}else if (result.equals("101")) {
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					Toast.makeText(context, "订单号不正确", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						
						// Index 2 expects a JSON object under "result" with total and pay_no,
						// hands them to Weixzf.GetPrepayIdTask, and leaves the progress dialog
						// showing.
						if (index==2) {
							JSONObject json=jsonObj.getJSONObject("result");
							Log.d("zhou", "pay_no=="+json.getString("pay_no")+"  "+"total=="+json.getString("total"));
							
							new Weixzf.GetPrepayIdTask(json.getString("total"),json.getString("pay_no"),"one",context).execute();
						}else{
							if (progressDialog!=null) {
								progressDialog.dismiss();
							}
							// Other indexes treat "result" as a URL, open it in WebActivity and
							// finish the host activity.
							String url=jsonObj.getString("result");
							Intent it=new Intent(context,WebActivity.class);
							it.putExtra("url", url);
							context.startActivity(it);
							((Activity)context).finish();
						}
					} catch (JSONException e) {
						// A parse failure is only logged, and the progress dialog stays visible.
						e.printStackTrace();
						Log.d("zhou", "e=="+e.getMessage());
					}
				}
			}else{
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
		}
		
	};
	@SuppressLint("HandlerLeak")
	Handler handlerCancelOrder=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			String result=(String)msg.obj;
			// arg1 is the position captured when the request started; code 103 removes that index.
			int position=msg.arg1;
			if (result!=null) {
				if (result.equals("102")) {
					Toast.makeText(context, "订单状态不可以取消", Toast.LENGTH_SHORT).show();
				}else if (result.equals("101")) {
					Toast.makeText(context, "订单号不正确", Toast.LENGTH_SHORT).show();
				}else if (result.equals("103")) {
					Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
					// Only list is shortened; images keeps its entry at that index.
					list.remove(position);
					notifyDataSetChanged();
				}else if (result.equals("104")) {
					Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	};
	@SuppressLint("HandlerLeak")
	Handler handlertuihuo=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
			String result=(String)msg.obj;
			if (result!=null) {
				if (result.equals("1001")) {
					Toast.makeText(context, "没有收货不可以退货", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1002")) {
					Toast.makeText(context, "订单号错误", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1003")) {
					Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
					((Activity)context).finish();
				}else if (result.equals("1004")) {
					Toast.makeText(context, "申请失败了", Toast.LENGTH_SHORT).show();
				}else if (result.equals("1005")) {
					Toast.makeText(context, "已经申请过不能重复申请", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	};
	public GroupBuyAdapter(Context context,boolean ismy) {
		this.context=context;
		ismyorders=ismy;
		list = new ArrayList<HashMap<String,String>>();
		images = new ArrayList<List<String>>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		executo=Executors.newFixedThreadPool(5);
		ScreenW=context.getResources().getDisplayMetrics().widthPixels;//屏幕宽度
		sp=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		islogin=sp.getBoolean("islogin", false);
		uid=sp.getString("uid", "");
		// Worked example: with a 256 MB heap (268435456 bytes), cacheSize is 26843545.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();   //获取程序最大可用内存
        int cacheSize = maxMemory / 10;    //设置图片缓存大小为程序最大可用内存的1/10
        
        lruCache = new LruCache<Integer,Bitmap>(cacheSize) {
 
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // Each entry is charged rowBytes × height × 4. For example, a 100×100 bitmap with
                // 400 row bytes counts as 160000 against cacheSize.
                return bitmap.getRowBytes() * bitmap.getHeight() *4;
            }
        };
        
	}
	
	public void Additem(HashMap<String, String> item){
		// Each call refreshes the list; additemstring does not.
		list.add(item);
		notifyDataSetChanged();
	}
	public void additemstring(List<String> itemstring){
		images.add(itemstring);
	}
	public void clear(){
		list.clear();
		images.clear();
		lruCache.evictAll();
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return (list==null)?0:list.size();
	}

	@Override
	public HashMap<String,String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//缓存图片的方法
    public void setlruCache(int position, Bitmap bitmap){
    	
        lruCache.put(position, bitmap);
 
    }
    /**
     * Opens the details screen for the goods_id of the clicked row.
     */
    public void OnCLKed(int position){//列表项收到点击事件
    	Log.d("zhou", "OnCLKed");
    	Intent it=new Intent(context,Activity_New_GroupBuy_Details.class);
    	it.putExtra("goods_id", list.get(position).get("goods_id"));
    	context.startActivity(it);
	}

	@Override
	public View getView( final int position,View view, ViewGroup arg2) {
		 // The row view is reused, but the holder is rebuilt with findViewById on every call.
		 if (view == null) {
				view = inflater.inflate(R.layout.new_groupbuyitem, null);
			}
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.img=(ImageView)view.findViewById(R.id.imageView1);
		viewHolder.decrement=(TextView)view.findViewById(R.id.decrement);
		viewHolder.title=(TextView) view.findViewById(R.id.title);
		viewHolder.distance=(TextView) view.findViewById(R.id.distance);
		viewHolder.price=(TextView)view.findViewById(R.id.price);
		viewHolder.rateing=(TextView)view.findViewById(R.id.ratring);
		viewHolder.pricekh=(TextView)view.findViewById(R.id.pricekh);
		viewHolder.status=(TextView)view.findViewById(R.id.status);
                viewHolder.price_dw=(TextView)view.findViewById(R.id.price_dw);
		viewHolder.add_shopping_cart=(Button)view.findViewById(R.id.add_shopping_cart);
		viewHolder.cancel_order=(Button)view.findViewById(R.id.cancel_order);
		viewHolder.immediate_payment=(Button)view.findViewById(R.id.immediate_payment);
		viewHolder.pinglun=(Button)view.findViewById(R.id.pinglun);
		viewHolder.jishitui=(Button)view.findViewById(R.id.jishitui);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
		// The thumbnail is square at a quarter of the screen width, e.g. 270×270 on a 1080-pixel
		// screen.
		params.width = ScreenW/4;
		params.height = ScreenW/4;
		viewHolder.img.setLayoutParams(params);
		viewHolder.add_shopping_cart.setVisibility(View.VISIBLE);
		
		// stock is parsed with Integer.parseInt, so a missing or non-numeric value throws
		// NumberFormatException; a stock of 0 gives the sold-out label and background.
		viewHolder.add_shopping_cart.setText((Integer.parseInt(list.get(position).get("stock"))==0)?"已售罄":"加入购物车");
		viewHolder.add_shopping_cart.setBackgroundResource((Integer.parseInt(list.get(position).get("stock"))==0)?R.drawable.button_yuanjiao_f:R.drawable.button_yuanjiao);
		// Only rows with type "2" are time-checked; when all three values TimeCha returns for
		// end_date are zero, the button shows the ended state.
		if (list.get(position).containsKey("type")) {
			if (list.get(position).get("type").equals("2")) {
				int[] timehms=TimeCha.timecha1(list.get(position).get("end_date"));
				if (timehms[0]==0&&timehms[1]==0&&timehms[2]==0) {
					viewHolder.add_shopping_cart.setText("已结束");
					viewHolder.add_shopping_cart.setBackgroundResource(R.drawable.button_yuanjiao_f);
				}
			}
		}
		viewHolder.add_shopping_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's own label decides whether a click acts, so sold-out and ended rows
				// ignore taps.
				if (!viewHolder.add_shopping_cart.getText().toString().equals("已售罄")&&!viewHolder.add_shopping_cart.getText().toString().equals("已结束")) {
					// Login state is read again because the user may have logged in through the
					// login screen after this row was bound.
					islogin=sp.getBoolean("islogin", false);
					uid=sp.getString("uid", "");
					if (!islogin) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						Intent it=new Intent(context,Activity_Personal_Login.class);
						it.putExtra("backtomain", false);
						((Activity)context).startActivityForResult(it,0);
					}else{
						addShoppingTrolley(position);
					}
				}
			}
		});
		
		String checkString = "";
		// goods_image is preferred; rows without it fall back to image.
		if (list.get(position).containsKey("goods_image")) {
			checkString=list.get(position).get("goods_image");
		}else{
			checkString=list.get(position).get("image");
		}
		String picurlString="http://203.0.113.10/shop/Uploads/"+checkString;
		if(lruCache.get(position)!=null){
			
			viewHolder.img.setImageBitmap(lruCache.get(position));
			
		}else if(!ismyorders){
			
			LoadImage.DownImagelist down=new LoadImage.DownImagelist(viewHolder.img,ScreenW/4,ScreenW/4,context);
			down.execute(picurlString);
		}
		
		viewHolder.title.setText(list.get(position).get("goods_name"));
		// Falls back to a quantity line built from goods_number when there is no description.
		viewHolder.decrement.setText((list.get(position).containsKey("description"))?list.get(position).get("description"):("数量"+list.get(position).get("goods_number")));
		viewHolder.pricekh.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The struck-through price uses market_price when present, else order_amount, followed by
		// the company unit.
		viewHolder.pricekh.setText(list.get(position).containsKey("market_price")?(list.get(position).get("market_price")+"元/"+list.get(position).get("company")):(list.get(position).get("order_amount")+"元/"+list.get(position).get("company")));
		viewHolder.rateing.setText(list.get(position).containsKey("sales")?"销量："+list.get(position).get("sales"):"");
		
		String price="0";
		// The selling price comes from price, else goods_price; the "0" default is always
		// overwritten.
		if(list.get(position).containsKey("price")){
			price=list.get(position).get("price");
		}else{
			price=list.get(position).get("goods_price");
		}
		viewHolder.price_dw.setText("元/"+list.get(position).get("company"));
		viewHolder.price.setText(price);
		return view;
	}
	public static class ViewHolder {
		ImageView img;
		TextView title;
		TextView distance;
		TextView decrement;
		TextView price;
		TextView price_dw;
		TextView rateing;
		TextView pricekh;
		TextView status;
		Button add_shopping_cart;
		Button cancel_order;
		Button immediate_payment;
		Button pinglun;
		Button jishitui;
	}

	private void addShoppingTrolley(final int position){
		// When Network.HttpTest fails, nothing happens and no message is shown.
		if (Network.HttpTest(context)) {
			progressDialog=new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			uid=sp.getString("uid", "");
			new Thread(new Runnable(){

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// The row is read by position when the thread runs; the quantity is always 1.
					String url="http://203.0.113.10/shop/index.php/Index/Api/addshopcar?uid="+uid+"&goods_id="+list.get(position).get("goods_id")+"&number=1";
					String result=HttpInvoker.HttpGetMethod(url);
					Message message=handleraddShopp.obtainMessage();
					message.obj=result;
					handleraddShopp.sendMessage(message);
				}
				
			}).start();
		}
	}
	/**
	 * index picks the payment branch and is also sent as payment=index+2, so 0, 1 and 2 become 2,
	 * 3 and 4.
	 */
	private void ImmediatePayment(final int position,final int index){
		if (Network.HttpTest(context)) {
			progressDialog=new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在处理中...");
			progressDialog.show();
				new Thread(new Runnable(){

					@SuppressLint("HandlerLeak")
					@Override
					public void run() {
						String url="http://203.0.113.10/shop/index.php/Index/Api/payorder?order_id="+list.get(position).get("order_id")+"&payment="+(index+2);
						String result=HttpInvoker.HttpGetMethod(url);
						Message message=handlerImmediatePayment.obtainMessage();
						message.obj=result;
						message.what=index;
						handlerImmediatePayment.sendMessage(message);
					}
					
				}).start();
		}
	}
	private void CancelOrder(final int position){
		// The order_id of the row is sent; on success the handler removes the row locally.
		if (Network.HttpTest(context)) {
			progressDialog=new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在处理中...");
			progressDialog.show();
				new Thread(new Runnable(){

					@SuppressLint("HandlerLeak")
					@Override
					public void run() {
						String url="http://203.0.113.10/shop/index.php/Index/Api/cantel?order_id="+list.get(position).get("order_id");
						String result=HttpInvoker.HttpGetMethod(url);
						Message message=handlerCancelOrder.obtainMessage();
						message.obj=result;
						message.arg1=position;
						handlerCancelOrder.sendMessage(message);
					}
					
				}).start();
		}
	}
	/**
	 * Kept as fields so the positive-button listener can read the dialog's inputs.
	 */
	private EditText return_address;
	private EditText return_tel;
	private EditText return_reason;
	/**
	 * Shows a form for return address, phone and reason, and sends it only when every check
	 * passes.
	 */
	private void ReturnGoods(final int position){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View view=View.inflate(context, R.layout.return_goods, null);
		return_address=(EditText)view.findViewById(R.id.address);
		return_tel=(EditText)view.findViewById(R.id.tel);
		return_reason=(EditText)view.findViewById(R.id.reason);
		builder.setView(view);
		builder.setTitle("退货");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checks run in this order: phone empty, reason empty, address empty, phone
				// format. Only the first failure is reported.
				if (return_tel.getText().toString().equals("")) {
					Toast.makeText(context, "联系电话不能为空", Toast.LENGTH_SHORT).show();
				}else if (return_reason.getText().toString().equals("")) {
					Toast.makeText(context, "退货理由不能为空", Toast.LENGTH_SHORT).show();
				}else if (return_address.getText().toString().equals("")) {
					Toast.makeText(context, "地址不能为空", Toast.LENGTH_SHORT).show();
				}else if(!isMobileNO(return_tel.getText().toString())){
					Toast.makeText(context, "电话格式不正确", Toast.LENGTH_SHORT).show();
				}else if (Network.HttpTest(context)) {
					progressDialog=new ProgressDialog(context);
					progressDialog.setTitle("提示");
					progressDialog.setMessage("提交中...");
					progressDialog.show();
					new Thread(){
						@Override
						public void run(){
							// The three user-entered values go through encodeParam so spaces and
							// non-ASCII text survive in the query; uid and order_id are appended
							// as they are.
							String url="http://203.0.113.10/shop/index.php/Index/Api/refund?uid="+uid+"&order_id="+list.get(position).get("order_id")+"&reason="+encodeParam(return_reason.getText().toString())+"&tel="+encodeParam(return_tel.getText().toString())+"&address="+encodeParam(return_address.getText().toString());
							String result=HttpInvoker.HttpGetMethod(url);
							Message message=handlertuihuo.obtainMessage();
							message.obj=result;
							handlertuihuo.sendMessage(message);
						};
					}.start();
					
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	//对用户输入的查询参数进行URL编码
	private static String encodeParam(String value) {
		// UTF-8 is a charset every Java platform must support, so the fallback of returning the
		// raw value is not reached in practice.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Accepts exactly 11 digits starting with 13x, 15x other than 154, or 18x. For example,
	 * 13812345678 and 15912345678 match, while 15412345678 and 17012345678 do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
 
		Matcher m = p.matcher(mobiles);
 
		return m.matches();
	}
}
