/*
 * Static helpers that query ConnectivityManager for the current connection. HttpTest gates network
 * work and shows a toast when no usable active network exists. is3g2g reports whether the usable
 * active network is something other than Wi-Fi. Neither helper keeps state; each call reads the
 * system service afresh.
 */
package com.lin.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Network {
	//创建一个检测网络状态的方法
	
		 public static boolean HttpTest(Context context){
			boolean http =true;
			 // A null context skips the check entirely, and the method returns true.
			 if(context !=null){
				 ConnectivityManager con = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
			      NetworkInfo networkinfo = con.getActiveNetworkInfo();
				 if(networkinfo == null || !networkinfo.isAvailable()){
				    	Toast.makeText(context.getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				    	http = false;
				    }
			       NetworkInfo wifiinfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//没有 Wi-Fi 的设备上为 null
			       if(wifiinfo != null) wifiinfo.isConnectedOrConnecting();
			      
			 }
			 
			 return http;
		 }
		 
		// 判断网络是否是3g或者2g
		 public static boolean is3g2g(Context context){
			 boolean is =false;
			 ConnectivityManager con = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
			      NetworkInfo networkinfo = con.getActiveNetworkInfo();
			    // Returns true for any available active network while Wi-Fi is neither connected
			    // nor connecting, so mobile data yields true and no network yields false.
			    if(networkinfo != null && networkinfo.isAvailable()){
			       NetworkInfo wifiinfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			       boolean wifi = wifiinfo != null && wifiinfo.isConnectedOrConnecting();
				   if(!wifi){
					   is =true;
				   }
			    }
			 return is;
		 }  

	
}
