/*
 * Loads a user's points history page by page and shows it in a pull-to-load list. getmyjifen sends
 * the uid from the userInfo preferences and the page counter index on a background thread, then
 * posts the raw response to handlerjifen. On the UI thread, the handler stops the loading
 * indicators for a null or error-code response, or parses the body, replacing data for page 1 and
 * appending for later pages. The load-more listener increments index and calls getmyjifen again,
 * so index ties each request to how its response is merged.
 */
package com.lin.home.ihome.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lin.adapter.MyIntegralAdapter;
import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.json.AnalyticalJSON;
import com.lin.util.ListViewHeight;
import com.lin.view.CustomListView;
import com.lin.view.IXListViewListener;
import com.solnolia.ihome.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description  积分明细
 */
public class MyIntegral extends Activity{
	private CustomListView listView;
	private MyIntegralAdapter adapter;
	/**
	 * 公共变量
	 */
	private  SharedPreferences sp;
	private String uid;
	/**
	 * Page number of the latest request, starting at 1; it decides whether a response replaces
	 * data or extends it.
	 */
	private int index=1;
	private List<HashMap<String,String>> data;
	private TextView myjifen;

	@SuppressLint("HandlerLeak")
	Handler handlerjifen=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null response only stops the indicators, while error codes 1111 and 1115 also show
			// a toast.
			if(msg.obj==null){
				listView.stopLoadMore();
				listView.stopRefresh();
			}else if(msg.obj.equals("1111")){
				Toast.makeText(MyIntegral.this,"唯一吗错误", Toast.LENGTH_SHORT).show();
				listView.stopLoadMore();
				listView.stopRefresh();
			
			}else if(msg.obj.equals("1115")){
				Toast.makeText(MyIntegral.this,"",  Toast.LENGTH_SHORT).show();
				listView.stopLoadMore();
				listView.stopRefresh();
			}else {
				List<HashMap<String, String>> data2=AnalyticalJSON.getmyjifen((String)msg.obj);
				// Page 1 replaces data outright; later pages append their items to the existing
				// list and refresh the current adapter before stopping the indicators.
				if(index==1){
					data=data2;
				}else {
					if(data2!=null){
						for(int i=0;i<data2.size();i++){
							data.add(data2.get(i));
						}		
					}
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
				}	
				// After every response that parses to a list, a new adapter is built over data and
				// both listeners are set again, with pull-to-refresh off and load-more on.
				if(data!=null){
					adapter=new MyIntegralAdapter(MyIntegral.this, data);
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(false);
					listView.setDividerHeight(10);
					listView.setAdapter(adapter);
					ListViewHeight.setListViewHeightBasedOnChildren(listView,20);
					/**
					 * 监听器
					 */
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
						}
					});
				
					listView.setXListViewListener(new IXListViewListener() {
					
						@SuppressLint("SimpleDateFormat")
						@Override
						public void onRefresh() {
							// Refresh only records the current time in MM-dd HH:mm form and stops
							// the indicators; it fetches nothing.
							SimpleDateFormat sdf   =   new SimpleDateFormat( "MM-dd HH:mm");
							listView.setRefreshTime(sdf.format(new Date()));
							Log.d("devlog", "onRefresh");
							listView.stopLoadMore();
							listView.stopRefresh();
						}
						@Override
						public void onLoadMore() {
							Log.d("devlog", "onLoadMore");
						 
							// 每页10条，未到最后一页时加载下一页
							if(data.size()==index*10&&index<Integer.parseInt(data.get(0).get("page"))){
								index++;
								 getmyjifen();
							}else {
								listView.SetFootText("下面已经没有了");
								listView.stopLoadMore();
								listView.stopRefresh();
							}
							
						}
					});
					
				}
			}
			
		
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral);
		
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// uid defaults to an empty string when none is stored and is sent as it is.
		uid=sp.getString("uid", "");
		myjifen=(TextView) findViewById(R.id.myjifen);
		listView=(CustomListView) findViewById(R.id.listview);
		getmyjifen();
		
	}
	/**
	 * 获取积分明细
	 */
	private void getmyjifen() {
		// Skipped when Network.HttpTest fails. The URL carries uid and the current index as p, and
		// the response, possibly null, is posted unchanged.
		if(Network.HttpTest(this)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url="http://203.0.113.10/app/index.php/Index/Api/myjifen?uid="+uid+"&p="+index;
					String result= HttpInvoker.HttpGetMethod(url);
					Message message=handlerjifen.obtainMessage();
					message.obj=result;
					handlerjifen.sendMessage(message);
				}
			}).start();
		}
	}
}
