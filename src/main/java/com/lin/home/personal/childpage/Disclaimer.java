/*
 * Fetches disclaimer text from the server and shows it as HTML in a WebView. getMzsm runs the
 * request on a worker thread and takes the "result" string from the JSON reply. It sends that
 * string as the message obj to handlerMzsm, which renders it on the UI thread. When the reply
 * cannot be parsed, an empty string is sent instead.
 */
package com.lin.home.personal.childpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lin.http.HttpInvoker;
import com.lin.http.Network;
import com.lin.util.Webimages;
import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Disclaimer extends Activity{
	
	private WebView disclaimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		disclaimer= (WebView) findViewById(R.id.disclaimer);
		textview = (TextView) findViewById(R.id.tvTop_withbackbutton);
		textview.setText("免责申明");
		getMzsm();
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	private TextView textview;
	private void getMzsm(){
		 // When the network test fails no request is made and the WebView stays blank.
		 boolean http=Network.HttpTest(Disclaimer.this);
			if(http){
			    new Thread(new Runnable() {
					
					public void run() {
						String url = "http://203.0.113.10/yuejia/index.php/index/Userapi/getMzsm";
						String json = HttpInvoker.HttpGetMethod(url);
						try {
							
							  // The reply must be a JSON object with a "result" key; a missing key
							  // or malformed text throws JSONException, handled below.
							  String result = new JSONObject(json).getString("result");
							  Log.d("zh1", "result=="+result);
							  Message message = handlerMzsm.obtainMessage();
							  message.obj=result;
							  handlerMzsm.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							Message message = handlerMzsm.obtainMessage();
							 // An empty string goes to the handler here, so it loads an empty page
							 // rather than keeping stale content.
							 message.obj="";
							 handlerMzsm.sendMessage(message);
						}
							
					}
				}).start();;
				
			}
	}
	@SuppressLint("HandlerLeak")
	 Handler handlerMzsm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			    if(msg.obj!=null){
			    	String result = (String) msg.obj;
			    	WebSettings websetting = disclaimer.getSettings();
					// SINGLE_COLUMN lays the content out to fit the screen width.
					websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// The text is passed through Webimages.webstring first and loaded as UTF-8
					// HTML with no base URL.
					disclaimer.loadDataWithBaseURL(null, Webimages.webstring(result), "text/html", "UTF-8",null);
			    }
		};
	 };
	 
	 @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
