/*
 * Lets the user link themselves to a residential community: they pick a city and then a community
 * from server-loaded lists, type a building, room and owner name, choose a relationship, and
 * submit it all in one HTTP GET. Tapping city or community calls dialogs(), which builds a fresh
 * list dialog and starts a worker thread. That thread stores the parsed result in city_list or
 * quarters_list and signals a Handler. The Handler rebuilds mlistInfo and the adapter, and the row
 * click records city_id or community_id. Submission goes through update(), and handleraddrelation
 * turns the returned code into a toast or a screen change.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.ChooseAddressViewAdapter;
import com.lin.home.ihome.childpage.Info_LoadSpeaker_List;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.FuHaozh;
import com.solnolia.ihome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAssociationArea extends Activity{
	private EditText floor_no,room_no,owner_name;
	private TextView city,quarter,textview,no_xq;
	private TextView tijiao_title;
	private String uid;
	private Spinner relationship;
	/**
	 * The spinner's chosen entry from this array is sent as yz_guanxi; relationship_index selects
	 * it and starts at 0.
	 */
	private String[] relationships={"本人","夫妻","父母","子女","租用","员工"};
	private int relationship_index=0;
	private String community_id="";
	private ProgressDialog progressDialog;
	private List<HashMap<String,String>> city_list;
	private List<HashMap<String,String>> quarters_list;
	private Dialog dialog;
	/**
	 * An empty city_id means no city has been picked yet; the community dialog is refused until
	 * one is.
	 */
	private String city_id="";
	private RelativeLayout progressbar;
	private ChooseAddressViewAdapter adapter;
	/**
	 * One list backs both the city and community dialogs, so it is cleared before each refill.
	 */
	private List<Info_LoadSpeaker_List> mlistInfo=new ArrayList<Info_LoadSpeaker_List>();
	private ListView listView;
	private boolean islogin=false;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_association_area);
		// uid comes from the "userInfo" preferences and defaults to an empty string when missing.
		sp=this.getSharedPreferences("userInfo", MODE_PRIVATE);
		uid=sp.getString("uid", "");
		islogin=sp.getBoolean("islogin", false);
		// init() must run first, because the listener setup and the spinner setup dereference the
		// views it looks up.
		init();
		onclick();
		setRelationshipSpinning();
	}
	private void onclick() {
		tijiao_title.setOnClickListener(onclick);
		city.setOnClickListener(onclick);
		quarter.setOnClickListener(onclick);
		this.findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AddAssociationArea.this.finish();
			}
		});
	}
	View.OnClickListener onclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tijiao_title:
				// Fields are checked in this order and only the first empty one is reported;
				// owner_name is not checked, so it may be submitted empty.
				if(city.getText().toString().equals("")){
					Toast.makeText(AddAssociationArea.this, "城市不能为空", Toast.LENGTH_SHORT).show();
				}else if(quarter.getText().toString().equals("")){
					Toast.makeText(AddAssociationArea.this, "小区不能为空", Toast.LENGTH_SHORT).show();
				}else if(floor_no.getText().toString().equals("")){
					Toast.makeText(AddAssociationArea.this, "楼号不能为空", Toast.LENGTH_SHORT).show();
				}else if(room_no.getText().toString().equals("")){
					Toast.makeText(AddAssociationArea.this, "房号不能为空", Toast.LENGTH_SHORT).show();
				}else{
					update();
				}
				break;
			case R.id.city:
				dialogs("选择城市 ",true);
				break;
			case R.id.quarter:
				// The community list URL carries city_id, so a city must be chosen before the
				// community dialog can open.
				if(city_id.equals("")){
					Toast.makeText(AddAssociationArea.this, "请先选择城市", Toast.LENGTH_SHORT).show();
				}else{
					dialogs("选择小区 ",false);
				}
				
				break;
			default:
				break;
			}
		}
	};
	private void update() {
		// The progress dialog is shown before the network check and dismissed straight away when
		// Network.HttpTest returns false.
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("提交中...");
		progressDialog.show();
		if(Network.HttpTest(this)){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Building, room and owner name pass through FuHaozh.ZhuanHuan, while uid, the ids
				// and the relationship text are concatenated as they are.
				String url="http://203.0.113.10/app/index.php/index/WuyeApi/addrelation?uid="+uid+"&community_id="+community_id
						+"&louhao="+FuHaozh.ZhuanHuan(floor_no.getText().toString().trim())+"&fanghao="+FuHaozh.ZhuanHuan(room_no.getText().toString().trim())
						+"&city="+city_id+"&yz_name="+FuHaozh.ZhuanHuan(owner_name.getText().toString())+"&yz_guanxi="+relationships[relationship_index];
				String result=HttpInvoker.HttpGetMethod(url);
				// The raw response string travels in message.obj to the main-thread handler below.
				Message message=handleraddrelation.obtainMessage();
				message.obj=result;
				handleraddrelation.sendMessage(message);
			}
		}).start();
		}else{
			progressDialog.dismiss();
		}
	}
	// Result codes: 1 success, 2 failure, 3 already associated, 4 association limit reached
	@SuppressLint("HandlerLeak")
	Handler handleraddrelation=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// A null response only dismisses the progress dialog, and codes other than "1" to "4"
			// produce no toast either.
			if(msg.obj==null){
				return;
			}
			if(msg.obj.equals("1")){
				Toast.makeText(AddAssociationArea.this, "提交关联成功，请等待审核", Toast.LENGTH_SHORT).show();
				// The existing AssociationArea is closed through its static reference before a new
				// one is started, and then this screen finishes.
				if(AssociationArea.activity!=null){
					AssociationArea.activity.finish();
				}
				Intent it=new Intent(AddAssociationArea.this,AssociationArea.class);
				startActivity(it);
				finish();
			}else if(msg.obj.equals("2")){
				Toast.makeText(AddAssociationArea.this, "提交关联失败", Toast.LENGTH_SHORT).show();
			}else if(msg.obj.equals("3")){
				Toast.makeText(AddAssociationArea.this, "该小区你已经关联了", Toast.LENGTH_SHORT).show();
			}else if(msg.obj.equals("4")){
				Toast.makeText(AddAssociationArea.this, "关联小区不能超过2个", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Each call builds a new Dialog and rebinds progressbar, listView and no_xq to its views, so
	 * the handlers always update the most recently opened dialog. iscity picks the city endpoints
	 * or the community endpoints, for both the first load and the keyword search.
	 */
	private void dialogs(String title,final boolean iscity) {
		dialog=new Dialog(this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		View view1=getLayoutInflater().inflate(R.layout.activity_chooseaddress, null);
		TextView textview1=(TextView) view1.findViewById(R.id.tvTop_withbackbutton);
		textview1.setText(title);
		view1.findViewById(R.id.top_back_button).setVisibility(View.GONE);
		progressbar=(RelativeLayout) view1.findViewById(R.id.progressbar);
		listView=(ListView) view1.findViewById(R.id.listview_chooseaddress);
		ImageButton search=(ImageButton) view1.findViewById(R.id.search);
		no_xq=(TextView) view1.findViewById(R.id.no_xq);
		final EditText et_search_keyword=(EditText) view1.findViewById(R.id.et_search_keyword);
		// A search reuses progressDialog and the same fetch methods, so its results replace the
		// list through the same handlers.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog=new ProgressDialog(AddAssociationArea.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("搜索中...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				if(iscity){
					getCityQuarters("http://203.0.113.10/app/index.php/index/Userapi/selectCity?city_name="+et_search_keyword.getText().toString());
				}else{
					getQuarters("http://203.0.113.10/app/index.php/index/Userapi/selectComm?city_id="+city_id+"&communty_name="+et_search_keyword.getText().toString());
				}
			}
		});
		
		// The first load starts before the dialog is shown; the handler fills listView once the
		// worker thread finishes.
		if(iscity){
			getCityQuarters("http://203.0.113.10/app/index.php/index/Userapi/getCity");
		}else{
			getQuarters("http://203.0.113.10/app/index.php/index/Userapi/getCommunity?city_id="+city_id);
		}
		dialog.setContentView(view1);
		dialog.show();
	}
	@SuppressLint("HandlerLeak")
	Handler handlerCity=new Handler(){
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// When city parsing returns null the list is emptied, but no "no result" label is
			// shown, unlike the community handler.
			if(city_list==null){
				mlistInfo.clear();
				adapter=new ChooseAddressViewAdapter(AddAssociationArea.this);
				listView.setAdapter(adapter);
				adapter.setList(mlistInfo);
				progressbar.setVisibility(View.GONE);
			}else{
				setInfo();
			}
		};
	};
	private void getCityQuarters(final String url) {
		if(Network.HttpTest(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result=HttpInvoker.HttpGetMethod(url);
					// city_list is written on the worker thread and read only after the message
					// reaches handlerCity on the main thread.
					city_list=AnalyticalJSON.getCity(result);
					Message message=handlerCity.obtainMessage();
					handlerCity.sendMessage(message);
				}
			}).start();
		}else if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	/**
	 * Row titles come from each entry's "name", in list order, so a clicked position indexes
	 * city_list directly; for example, position 2 maps to city_list.get(2).
	 */
	public void setInfo() {
		mlistInfo.clear();
		for(int i=0;i<city_list.size();i++){
			Info_LoadSpeaker_List information=new Info_LoadSpeaker_List();
			information.setTitle(city_list.get(i).get("name"));
			mlistInfo.add(information);
		}
		adapter=new ChooseAddressViewAdapter(AddAssociationArea.this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		progressbar.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				city_id=city_list.get(position).get("id");
				city.setText(city_list.get(position).get("name"));
				// Picking a city clears the community text, which forces a new community choice
				// before the validation in onclick passes.
				quarter.setText("");
				dialog.dismiss();
			}
		});
	}
	@SuppressLint("HandlerLeak")
	Handler handlerquarters=new Handler(){
		public void handleMessage(Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// A null list and an empty list both end here in the else branch: an empty adapter
			// plus the visible no_xq label.
			if(quarters_list!=null&&quarters_list.size()!=0){
				no_xq.setVisibility(View.GONE);
				setInfo1();
			}else{
				mlistInfo.clear();
				adapter=new ChooseAddressViewAdapter(AddAssociationArea.this);
				listView.setAdapter(adapter);
				adapter.setList(mlistInfo);
				no_xq.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			}
		};
	};
	private void getQuarters(final String url) {
		if(Network.HttpTest(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result=HttpInvoker.HttpGetMethod(url);
					quarters_list=AnalyticalJSON.getQuarters(result);
					Message message=handlerquarters.obtainMessage();
					handlerquarters.sendMessage(message);
				}
			}).start();
		}else if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
	}
	/**
	 * This mirrors setInfo but uses the "community_name" key for titles and stores the entry's
	 * "id" as community_id.
	 */
	public void setInfo1() {
		mlistInfo.clear();
		for(int i=0;i<quarters_list.size();i++){
			Info_LoadSpeaker_List information=new Info_LoadSpeaker_List();
			information.setTitle(quarters_list.get(i).get("community_name"));
			mlistInfo.add(information);
		}
		adapter=new ChooseAddressViewAdapter(AddAssociationArea.this);
		listView.setAdapter(adapter);
		adapter.setList(mlistInfo);
		progressbar.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				community_id=quarters_list.get(position).get("id");
				quarter.setText(quarters_list.get(position).get("community_name"));
				dialog.dismiss();
			}
		});
	}
	private void setRelationshipSpinning() {
		ArrayAdapter<String> relationship_adapter=new ArrayAdapter<String>(this, R.layout.spinner_item_left,relationships);
		relationship.setAdapter(relationship_adapter);
		relationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				relationship_index=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	private void init() {
		tijiao_title=(TextView) this.findViewById(R.id.tijiao_title);
		// The title bar's tijiao_title text acts as the submit control; its clicks are handled in
		// the onclick switch.
		tijiao_title.setVisibility(View.VISIBLE);
		textview=(TextView) this.findViewById(R.id.tvTop_withbackbutton);
		floor_no=(EditText) findViewById(R.id.floor_no);
		room_no=(EditText) findViewById(R.id.room_no);
		owner_name=(EditText) findViewById(R.id.owner_name);
		city=(TextView) findViewById(R.id.city);
		quarter=(TextView) findViewById(R.id.quarter);
		relationship=(Spinner) findViewById(R.id.relationship);
		textview.setText("添加关联小区");
	}
}
