package com.umeng.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's notification click handler, which the app subclasses.
 * PushAgent hands it the message of a clicked notification; handleMessage then does what the
 * message's after_open asks for: open the app, a URL, an activity, or a custom action.
 */
public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		UTrack.getInstance(context).trackMsgClick(msg, true);
		if ("go_url".equals(msg.after_open)) {
			openUrl(context, msg);
		} else if ("go_activity".equals(msg.after_open)) {
			openActivity(context, msg);
		} else if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			launchApp(context, msg);
		}
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (intent != null) {
			start(context, intent);
		}
	}

	public void openUrl(Context context, UMessage msg) {
		if (msg.url != null && msg.url.length() > 0) {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
		}
	}

	public void openActivity(Context context, UMessage msg) {
		if (msg.activity != null && msg.activity.length() > 0) {
			start(context, new Intent().setClassName(context, msg.activity));
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing on this device handles it
		}
	}
}
