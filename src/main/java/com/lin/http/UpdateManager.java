/*
 * Runs the app's version check and then, in startup mode, an automatic login before opening
 * MainActivity. The constructor records the package and installed version, tests the network and
 * starts updateApp, whose background thread fetches the version JSON and reports to handlerversion
 * on the constructing thread. That handler offers the update, shows that the app is current, or
 * calls qidong. Accepting an update downloads the APK on another thread, posts back through
 * handler, compares its signature with the installed app's and opens the installer. The is flag
 * fixed at construction decides throughout whether dialogs appear and whether qidong runs.
 */
package com.lin.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lin.appstart.MainActivity;
import com.lin.json.AnalyticalJSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateManager {
/**
 * Download progress dialog: created in the update button handler just before downFile, shown and
 * advanced by downFile, and cancelled by down or downFailed.
 */
public ProgressDialog pBar;
private SharedPreferences sp;
/**
 * Version code, name and APK URL from the server reply; they are written on the updateApp worker
 * thread before the message is sent, then read on the handler thread.
 */
private String newversioncod;
private String newversionname;
private String urlapp;
private ProgressDialog progressDialog;
/**
 * Delay in milliseconds before qidong runs its login step.
 */
private  final int SPLASH_DISPLAY_LENGHT = 1000;
public UpdateManager(Context context,boolean is){
	this.context =context;
	this.is =is;
	// Must be assigned before getVerCode and getVerName run, because those static methods look up
	// the static packgeName field rather than the package of the context they are given.
	this.packgeName = context.getPackageName();
	  this.oldversioncod = getVerCode(context);
	  this.oldversionname = getVerName(context);
	Log.d("zh2","packgeName=="+this.packgeName+"    oldversioncod=="+
    this.oldversioncod+"    oldversionname=="+oldversionname);
    
   // HttpTest shows its own toast when offline; in that case no version check happens, and only
   // startup mode moves on.
   boolean http =Network.HttpTest(context);
   if( http ) {this.updateApp();
   
   }else{
	   if( !is ){// 跳转主页面   启动页面
	   qidong();
	   }
   }
}
private  int ts=0;
private  boolean is=false;   // true：手动检测，显示进度和结果对话框；false：启动时检测，结束后自动登录
private  void updateApp(){
	if(is){
	    progressDialog = new ProgressDialog(this.context);  
	    progressDialog.setTitle("提示");  
	    progressDialog.setMessage("版本检测中...");  
	    progressDialog.setCancelable(false);  
	    progressDialog.show();  
	}
	new  Thread (new Runnable() {
		@Override
		public void run() {
			String url;
		    url = HttpUtil.updateApp;
		    String jsonStr1 = HttpInvoker.HttpGetMethod(url);
		    Log.d("zh1","------>"+jsonStr1);
	    	
		    try {
			// Expects a body whose result object carries versioncod, versionname and url; a
			// missing key or an unparsable body lands in a catch and sends what=0 instead of 1.
			JSONObject json = new JSONObject(new JSONTokener (jsonStr1)).getJSONObject("result");
			   newversioncod = json.getString("versioncod");
			  newversionname = json.getString("versionname");
			  urlapp = json.getString("url");
			Message message = handlerversion.obtainMessage();
			message.what = 1;
			handlerversion.sendMessage(message);
			} catch (JSONException e) {
				Message message = handlerversion.obtainMessage();
				message.what = 0;
				handlerversion.sendMessage(message);
				e.printStackTrace();
			}catch (Exception e ){
				// Any other exception thrown while fetching or parsing is reported the same way as
				// a parse failure.
				Message message = handlerversion.obtainMessage();
				message.what = 0;
				handlerversion.sendMessage(message);
				
				e.printStackTrace();
			}
			
		  }
		 }).start();
} 
@SuppressLint("HandlerLeak")
Handler handlerversion = new Handler() {  
	               @Override  
	               public void handleMessage(Message msg) {  
	            	   // The checking dialog exists only in manual mode and is closed whatever the
	            	   // outcome.
	            	   if(progressDialog!=null)  
	                       progressDialog.dismiss();  
	                   switch (msg.what) {  
	                   case 1:  
	                	   Log.d("zhou","urlapp=="+urlapp);
	            		    // Compares integer version codes: with an installed code of 5, a
	            		    // server value of 6 offers the update, while 5 or 4 does not.
	            		    if (oldversioncod<Integer.parseInt(newversioncod)) {  
		                       doNewVersionUpdate();  
		                   } else{  
		                           if (is) {  
		                                   notNewVersionShow();  
		                             } else {  
		                            	   qidong();
		                        }  
                             }  
	            		   break;
	            	   // A failed check is silent in manual mode; in startup mode the app
	            	   // continues to the login step.
	            	   default:  
		                       if (!is) {  
		                     	qidong();
		                     }  
		               }  
	              }  
	           }; 
	           
    	
private void notNewVersionShow() {  
    StringBuffer sb = new StringBuffer();  
    sb.append("当前版本:");  
    sb.append(oldversionname);  
    sb.append(",\n已是最新版,无需更新!");  
    Dialog dialog = new AlertDialog.Builder(this.context).setTitle("软件更新").setMessage(sb.toString()).setCancelable(false)  
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
  
	                   @Override  
	                     public void onClick(DialogInterface dialog, int which) {  
	                          if (!is) {  
		                               qidong();
		                        }  
	                    }  
	               }).create();// 创建  
            // 显示对话框  
           dialog.show();  
    }  
private void doNewVersionUpdate() {  
    StringBuffer sb = new StringBuffer();  
    sb.append("当前版本:");  
    sb.append(oldversionname);  
    sb.append(", 发现新版本:");  
    sb.append(newversionname);  
    sb.append(", 是否更新?");  
    Dialog dialog = new AlertDialog.Builder(this.context).setTitle("软件更新").setMessage(sb.toString()).setCancelable(false)  
              .setPositiveButton("更新", new DialogInterface.OnClickListener() {  
  
	                   @Override  
	                     public void onClick(DialogInterface dialog, int which) {  
	                    	   String sdcard = Environment.getExternalStorageState();  
	                    	   // The APK is written under external storage, so the download is
	                    	   // refused unless that storage is mounted.
	                    	   if(!sdcard.equals(Environment.MEDIA_MOUNTED)){
	                    		   Toast.makeText(context, "储存卡不可用", Toast.LENGTH_SHORT).show();     
	                    	   }else {
			                        pBar = new ProgressDialog(context);  
			                        pBar.setTitle("正在下载");  
			                        pBar.setMessage("请稍候...");  
			                        // The horizontal style makes the setProgress values from
			                        // downFile visible as a bar.
			                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			                        downFile(urlapp);  
	                    	   }
	                    }  
	               })  
	               .setNegativeButton("暂不更新",  
	                              new DialogInterface.OnClickListener() {  
	          	                    @Override  
	                                     public void onClick(DialogInterface dialog, int whichButton) {  
	                                         //取消下载  
			                         if (!is) {  
				                               qidong();
				                        }  
	                           }  
            }).create();// 创建  
            // 显示对话框  
           dialog.show();  
    }  
//下载新版本
void downFile(final String url) {
	pBar.show();  
	   new Thread(){  
	       @Override  
	       public void run() {  
	           HttpClient client = new DefaultHttpClient();  
	           ((DefaultHttpClient) client).setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null));
	           HttpGet get = new HttpGet(url);  
	           HttpResponse response;  
	           try {  
	               response = client.execute(get);  
	               HttpEntity entity = response.getEntity();  
	               // Server-declared size, used only to scale the progress percentage.
	               long length = entity.getContentLength();
	               Log.d("zhou","length=="+length+"   url=="+url);
	               InputStream  is = entity.getContent();  
	               FileOutputStream fileOutputStream = null;  
	               if(is != null){  
	            	 //创建文件夹
	            	   File destDir = new File(Environment.getExternalStorageDirectory(), "yuejia/download");

	           		// Creates the download folder on first use; the file path below must match the
	           		// one update reads.
	           		if(!destDir.exists()) {
	           			
	           			destDir.mkdirs();
	           		}
	                   File file = new File(Environment.getExternalStorageDirectory(), "yuejia/download/悦家.apk");
	               
	                   fileOutputStream = new FileOutputStream(file);  
	                   
	                   byte[] b = new byte[1024];  
	                   int ch = 0;
	                   int count = 0;
	                   while ((ch = is.read(b))!=-1) {
	                	   fileOutputStream.write(b, 0, ch);
		                      count += ch;  
		                      // Percentage of bytes received so far: 512000 of 1024000 bytes gives
		                      // (int)(0.5 * 100) = 50.
		                      int progress = (int) (count / (float)length * 100);  
		                     
		                       pBar.setProgress(progress);  
		                   
	                         }
	                 }  
	               fileOutputStream.flush();  
	              if(fileOutputStream!=null){  
	                    fileOutputStream.close();  
	              }  
	                // Runs only after the file is closed, so update sees the complete APK.
	                down();  
	           } catch (ClientProtocolException e) {  
	                e.printStackTrace();  
	                downFailed();
	          } catch (IOException e) {  
	             e.printStackTrace();  
	             downFailed();
	          }  
	  
	       }  
	   }.start();  
    }  

void down() {  
    // Posts to the constructing thread so that the dialog and the installer activity are handled
    // there rather than on the download thread.
    handler.post(new Runnable() {  
         public void run() {  
               pBar.cancel();  
                 update();  
              }  
     });  
   }  

// 下载出错: 关掉进度框, 启动时继续进入主页面
void downFailed() {
    handler.post(new Runnable() {
         public void run() {
               pBar.cancel();
               Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
               if (!is) {
                   qidong();
               }
              }
     });
   }
  
 /**
  * Reads the fixed path that downFile wrote; a package that fails verification is deleted, and in
  * startup mode the app carries on to login instead of installing.
  */
 void update() {  
    File apk = new File(Environment.getExternalStorageDirectory(),"yuejia/download/悦家.apk");
    if (!hasInstalledSignature(apk)) {
        apk.delete();
        Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
        if (!is) {
            qidong();
        }
        return;
    }
    // ACTION_VIEW with the package-archive MIME type hands the file to the system installer;
    // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an Activity.
    Intent intent = new Intent(Intent.ACTION_VIEW);  
    intent.setDataAndType(Uri.fromFile(apk),  
               "application/vnd.android.package-archive");  
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    context.startActivity(intent);  
   }  
  
 /**
  * True only when the archive parses, carries signatures, declares the same package name as this
  * app, and its signature array equals the installed app's element by element; any missing piece
  * or a failed lookup gives false.
  */
 private boolean hasInstalledSignature(File apk) {
    PackageManager pm = context.getPackageManager();
    PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || !packgeName.equals(archive.packageName)) {
        return false;
    }
    try {
        PackageInfo installed = pm.getPackageInfo(packgeName, PackageManager.GET_SIGNATURES);
        return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
    } catch (PackageManager.NameNotFoundException e) {
        return false;
    }
 }

 /**
  * Bound to the constructing thread's Looper; down and downFailed post their UI work through it.
  */
 Handler handler = new Handler();  
 private Context context;    
 private  int oldversioncod =0;  
 private  String oldversionname ="";  
 /**
  * Static, so it is shared by all instances and by the static version getters; each constructor
  * overwrites it.
  */
 private static  String packgeName ;  
  
 /**
  * Returns -1 when the package cannot be found; the context argument only supplies the
  * PackageManager.
  */
 public static int getVerCode(Context context) {    
         int verCode = -1;    
           try {    
                verCode = context.getPackageManager().getPackageInfo(    
                             packgeName, 0).versionCode;    
           } catch (PackageManager.NameNotFoundException e) {    
              Log.e("zh2", e.getMessage());    
       }    
           return verCode;    
   }    
      
   /**
    * Returns an empty string when the package cannot be found; like getVerCode, it uses the static
    * packgeName.
    */
   public static String getVerName(Context context) {    
         String verName = "";    
         try {    
                verName = context.getPackageManager().getPackageInfo(packgeName, 0).versionName;    
         } catch (PackageManager.NameNotFoundException e) {    
               Log.e("zh2", e.getMessage());    
       }    
           return verName;    
   }    
      // 登录
 private void qidong() {
			// Waits SPLASH_DISPLAY_LENGHT milliseconds on a Handler of the calling thread, then
			// chooses between auto-login and opening MainActivity as a guest.
			new Handler().postDelayed(new Runnable(){  
			    public void run() {  
			   	   sp =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				boolean islogin = false;
				final String name = sp.getString("name", "");
				final String pass = sp.getString("password", "");
				// Auto-login needs both a stored name and a stored password; either one empty
				// means a guest start.
				if(name.equals("")|| pass.equals("")){
					islogin = false;
					
				}else{
					islogin = true;
				}  
			   // With saved credentials but no network, this also falls to the guest branch, after
			   // HttpTest's toast.
			   if(islogin && Network.HttpTest(context)){
				 //　登录
				   new  Thread (new Runnable() {
						@Override
						public void run() {
							String url;
							try {
								// Credentials are URL-encoded into the GET query; the raw fallback
								// would run only if UTF-8 were unsupported, and Java guarantees
								// UTF-8 support.
								url=HttpUtil.login+"?user_name="+URLEncoder.encode(name, "UTF-8")+"&pwd="+URLEncoder.encode(pass, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								url=HttpUtil.login+"?user_name="+name+"&pwd="+pass;
							}
							    String jsonStr1 = HttpInvoker.HttpGetMethod(url);
							    // The raw response string, which may be a bare error code, goes to
							    // handlerlogin on the constructing thread.
							    Message message = handlerlogin.obtainMessage();
								message.obj = jsonStr1;
								handlerlogin.sendMessage(message);
			        }
			        }).start();
			   }else{
				   // 赋值u id = ""
				 	sp =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					// Clears uid and islogin so that no stale session survives a guest start, then
					// opens MainActivity with the shouye extra and finishes the current activity;
					// the cast requires context to be an Activity.
					SharedPreferences.Editor ed=sp.edit();
					ed.putString("uid", "");
						ed.putBoolean("islogin", false);
					ed.commit();
			   	   	Intent mainIntent = new Intent();
			   		mainIntent.setClass(context ,MainActivity.class);
			   		mainIntent.putExtra("intent","shouye");
			   		context.startActivity(mainIntent);
			   		((Activity) context).finish();	
			   } 
			   }  
		 	}, SPLASH_DISPLAY_LENGHT);
}
	
Handler handlerlogin = new Handler() {  
             @Override  
             public void handleMessage(Message msg) {  
            	 if(progressDialog!=null)  
                     progressDialog.dismiss();
            	  String result =(String ) msg.obj;
            	  // These three bare codes, sent in place of JSON, are treated as a failed login
            	  // and lead to the same guest start as the offline path.
            	  if(msg.obj.equals("1015")||msg.obj.equals("1007")||msg.obj.equals("1006")){
            		  sp =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
          			SharedPreferences.Editor ed=sp.edit();
          			ed.putString("uid", "");
          				ed.putBoolean("islogin", false);
          			ed.commit();
            	   	Intent mainIntent = new Intent();
            		mainIntent.setClass(context ,MainActivity.class);
            		mainIntent.putExtra("intent","shouye");
            		context.startActivity(mainIntent);
            		((Activity) context).finish();	
            	  }else{
                	   HashMap<String,String>	map= AnalyticalJSON.getLogin(result);
               		   // A reply that AnalyticalJSON cannot turn into a login map is handled like
               		   // a rejected login.
               		   if(map == null){
                	 sp =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
          			SharedPreferences.Editor ed=sp.edit();
        			ed.putString("uid", "");
                		ed.putBoolean("islogin", false);
          			ed.commit();
               		   	Intent mainIntent = new Intent();
                		   mainIntent.setClass(context ,MainActivity.class);
                		   mainIntent.putExtra("intent","shouye");
                		   context.startActivity(mainIntent);
                		   ((Activity) context).finish();							
               		   }else{
               			sp =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
             			SharedPreferences.Editor ed=sp.edit();
             			ed.putString("uid", map.get("uid"));
             			ed.putString("community_id", map.get("community_id"));
             			ed.putString("community_name", map.get("community_name"));
             			ed.putString("city_id", map.get("city_id"));
              			// 只保存有效的城市编号
              			if(!map.get("city_id").equals(""))
              		    {if(!map.get("city_id").equals("null")){
              		    	// Together with the checks around it, the strings "", "null", "0" and
              		    	// "-1" leave city_id_zwfw at its old value, while a value such as 12
              		    	// is copied.
              		    	if(!map.get("city_id").equals("0")){
              		    		 if(!map.get("city_id").equals("-1")){
              		    		 ed.putString("city_id_zwfw", map.get("city_id"));
              		    		}
              		    	}
              		    }
              		    }
                        ed.putString("status", map.get("status"));
                        // Marks the session as logged in; the remaining keys are copied straight
                        // from the server's login map.
                        ed.putBoolean("islogin", true);
                        ed.putString("head", map.get("head"));
                        ed.putString("consignee", map.get("consignee"));
                        ed.putString("address", map.get("address"));
                        ed.putString("phone", map.get("phone"));
                        ed.putString("ssx", map.get("ssx"));
             			ed.commit();
                 	   		// A successful login opens MainActivity with the denglu extra instead
                 	   		// of the shouye extra used on every guest path.
                 	   		Intent it =new Intent(context,MainActivity.class); 
                	   		it.putExtra("intent", "denglu");
                	   		context.startActivity(it);
                	   		((Activity) context).finish();	
                		   }
            	  } 
		             	} 
               }; 
	
}
