/*
 * Shows one directory entry, passed as the serializable HashMap extra "map", with its contact,
 * address, phone, HTML description and a map marker at its coordinates. The phone icon opens the
 * dialer, and the collection button either adds or removes the entry through a GET request.
 * collection runs that request on a worker thread, and handlercollection reads the reply on the
 * main thread. A reply of "1" means success, and after a removal the list screen is restarted. The
 * map view receives the activity's resume, pause and destroy calls.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.Webimages;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import java.util.HashMap;

public class NumberThroughDetail extends Activity{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private Marker mMarkerA;
	private HashMap<String, String> map;
	private TextView adderss,title,name,phone,shop_name;
	private WebView information;
	private ImageView phone_image;
	private Button collection;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	private String uid;
	/**
	 * True when opened from the saved list, which makes the button remove rather than add.
	 */
	private boolean iscollent;
	private String type_id,type_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_through_detail);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		// Must contain "point_lat" and "point_lng" as numeric strings, or parseDouble in onCreate
		// throws.
		map=(HashMap<String, String>) getIntent().getSerializableExtra("map");
		iscollent=getIntent().getBooleanExtra("iscollent",false);
		type_id =getIntent().getStringExtra("id");
		type_name = getIntent().getStringExtra("title");
		init();
		onclick();
		// Sizes the map to the full screen width and a third of the height; on a 1080x1920 screen
		// that is 1080x640.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMapView.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels;
		params.height = getResources().getDisplayMetrics().heightPixels / 3;
		mMapView.setLayoutParams(params);
		mBaiduMap = mMapView.getMap();
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		LatLng point =new LatLng(Double.parseDouble(map.get("point_lat")),Double.parseDouble(map.get("point_lng")));
		OverlayOptions options = new MarkerOptions()
		    .position(point)
		    .icon(bitmap)
		    .perspective(false).zIndex(17);
		//在地图上添加Marker
		mMarkerA = (Marker) mBaiduMap.addOverlay(options);
		// Clears every overlay, including the marker just added; the final addOverlay below draws
		// it again after the camera moves.
		mBaiduMap.clear();
		// Zooms to level 14 first, then centres on the entry's point.
		MapStatusUpdate u = MapStatusUpdateFactory.
			    newLatLng(point);
		MapStatusUpdate u1 = MapStatusUpdateFactory.
			    zoomTo(14);
		mBaiduMap.setMapStatus(u1);
		mBaiduMap.setMapStatus(u);
		mBaiduMap.addOverlay(options);
	}
	private void init() {
		mMapView= (MapView) findViewById(R.id.map);
		collection =(Button) findViewById(R.id.collection);
		title = (TextView) findViewById(R.id.tvTop_withbackbutton);
		name = (TextView) findViewById(R.id.name);
		adderss = (TextView) findViewById(R.id.adderss);
		information = (WebView) findViewById(R.id.information);
		phone = (TextView) findViewById(R.id.phone);
		phone_image = (ImageView) findViewById(R.id.phone_image);
		shop_name =(TextView) findViewById(R.id.shop_name);
		title.setText("周边详情");
		name.setText(map.get("contact"));
		adderss.setText(map.get("address"));
		phone.setText(map.get("tel"));
		shop_name.setText(map.get("shop_name"));
		WebSettings websetting=information.getSettings();
		websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The description is HTML produced from the "content" value, with no base URL.
		information.loadDataWithBaseURL(null,Webimages.webstring(map.get("content")),"text/html", "UTF-8",null);
		if(iscollent){
			collection.setText("取消收藏");
		}
	}
	/**
	 * 点击事件
	 * */
	private void onclick() {
		findViewById(R.id.top_back_button).setOnClickListener(Onclick);
		phone_image.setOnClickListener(Onclick);
		collection.setOnClickListener(Onclick);
	}
	/**
	 * 按钮点击监听
	 * */
	View.OnClickListener Onclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_button:
				finish();
				break;
			case R.id.phone_image:
				// Only fills in the number in the dialer; the user must still place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+map.get("tel")));
				startActivity(intent);
				break;
			case R.id.collection:
				//删除
				if(iscollent){
					 // Removal sends only the entry id; adding also sends the uid, which is ""
					 // when none is stored.
					 collection("http://203.0.113.51/portal/index.php/Index/Api/del_number/pid/"+ map.get("id"));
				}else{
					// An "is_add" other than "0" means the entry is already saved, so no request
					// is sent.
					if(map.get("is_add").equals("0")){
						//添加
						collection("http://203.0.113.51/portal/index.php/Index/Api/add_number/uid/"+uid+"/pid/"+ map.get("id"));
					}else{
						Toast.makeText(NumberThroughDetail.this, "你已经收藏了该项", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			}
		}
	};
	/**
	 * 收藏切换
	 * */
	private void collection(final String url) {
		// Without network nothing happens and no progress dialog is shown.
		if(Network.HttpTest(NumberThroughDetail.this)){
			progressDialog=new ProgressDialog(NumberThroughDetail.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			new Thread(new Runnable() {
				
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					// The raw response body is the whole result; the handler compares it to "1"
					// and "2".
					String result= HttpInvoker.HttpGetMethod(url);
					Message message=handlercollection.obtainMessage();
					message.obj=result;
					handlercollection.sendMessage(message);
				}
			}).start();
			
		}
	}
	/**
	 * A null result only dismisses the dialog, with no toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handlercollection =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(msg.obj!=null){
				String result=(String) msg.obj;
				if(result.equals("1")){
					Toast.makeText(NumberThroughDetail.this, iscollent?"删除收藏成功":"添加收藏成功", Toast.LENGTH_SHORT).show();
					// After a removal the existing list screen is closed and a new one is started
					// with the same id, title and flag, so it loads the list again without this
					// entry.
					if(iscollent){
						if(EasyNumList.activity != null){
							EasyNumList.activity.finish();
						}
						Intent it= new Intent(NumberThroughDetail.this,EasyNumList.class);
						it.putExtra("iscollent",iscollent);
						it.putExtra("id", type_id);
						it.putExtra("title",type_name);       
						startActivity(it);
					}
					finish();
				}else if(result.equals("2")){
					Toast.makeText(NumberThroughDetail.this, "你已经收藏了", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(NumberThroughDetail.this, iscollent?"删除收藏失败":"添加收藏失败", Toast.LENGTH_SHORT).show();
				}
					
			}
		}
		
	};
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The map view is destroyed before super.onDestroy, in step with the resume and pause
	 * forwarding above.
	 */
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	
}
