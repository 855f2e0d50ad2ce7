/*
 * Configures push messaging when the process starts. A message handler logs incoming messages and
 * builds a custom notification layout for builder id 1. A click handler logs each click action.
 * Register and unregister callbacks both broadcast one action. Push is then enabled and the map
 * SDK initialized.
 */
package com.lin.appstart;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.solnolia.ihome.R;

public class MyApplication extends Application {

	/**
	 * These callbacks are kept in static fields as well as being registered with the push agent.
	 */
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;

	private static final String TAG = MyApplication.class.getName();
	/**
	 * Sent on both registration and unregistration, so a receiver cannot tell the two events apart
	 * by action alone.
	 */
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	public void onCreate() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				// Posting to the main looper makes the click tracking and logging run on the main
				// thread, whatever thread delivered the message.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 对自定义消息的处理方式，点击或者忽略
						UTrack.getInstance(getApplicationContext())
								.trackMsgClick(msg, false);
						Log.d("zhou",
								"dealWithCustomMessage  msg.custom=="
										+ msg.custom);
						Log.e("zhou", "msg.getRaw()==" + msg.getRaw().toString());
					}
				});
			}

			@Override
			public void dealWithNotificationMessage(Context context,
					UMessage msg) {
				super.dealWithNotificationMessage(context, msg);
				Log.d("zhou", "dealWithNotificationMessage  msg.custom=="
						+ msg.custom);
				Log.e("zhou", "msg.getRaw()==" + msg.getRaw().toString());
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Notification mNotification=null;
				Log.d("zhou", "getNotification  msg.builder_id=="
						+ msg.builder_id);
				// Builder id 1 fills the notification_view layout with the message title, text and
				// both icons and sets the notification to auto-cancel. Every other id falls back
				// to the library's default notification.
				switch (msg.builder_id) {

				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(
							context.getPackageName(), R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title,
							msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);
					mNotification = builder.build();
					mNotification.contentView = myNotificationView;
					break;
				default:
					// 其他builder_id使用默认通知
					mNotification = super.getNotification(context, msg);
					break;
				}
				return mNotification;
			}
		};

		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// For custom actions, the message's custom payload is shown as a long toast.
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
				Log.d("zhou", "dealWithCustomAction");
			}

			@Override
			public void handleMessage(Context arg0, UMessage arg1) {
				super.handleMessage(arg0, arg1);
				Log.d("zhou", "handleMessage");
				String ac = arg1.activity;
				// The target activity name is logged only when it is non-null and non-empty.
				if (ac != null && !ac.equals("")) {
					Log.d("zhou", "activity==" + ac);
				}
			}

			@Override
			public void launchApp(Context arg0, UMessage arg1) {
				super.launchApp(arg0, arg1);
				Log.d("zhou", "launchApp");
			}

			@Override
			public void openActivity(Context arg0, UMessage arg1) {
				super.openActivity(arg0, arg1);
				Log.d("zhou", "openActivity");
			}

			@Override
			public void openUrl(Context arg0, UMessage arg1) {
				super.openUrl(arg0, arg1);
				Log.d("zhou", "openUrl");
			}

		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		mRegisterCallback = new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				Log.d("zhou", "onRegistered");
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);
		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {
				Log.d("zhou", "onUnregistered");
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
		// Enabling comes after every handler and callback has been attached.
		mPushAgent.enable();

		// The map SDK is initialized with the application context, once per process.
		SDKInitializer.initialize(this);
	}

	/**
	 * Assigned at the start of onCreate and used only there.
	 */
	private PushAgent mPushAgent;

}
