package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's message handler, which the app subclasses. PushAgent hands it
 * each arriving message: a custom message to dealWithCustomMessage (ignored by default), a
 * notification message to dealWithNotificationMessage, which posts the Notification that
 * getNotification builds (with getSmallIconId's icon when it has none).
 */
public class UmengMessageHandler {

	private static int nextNotificationId = 1;

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification notification = getNotification(context, msg);
		if (notification == null) {
			return;
		}
		if (notification.icon == 0) {
			// the status bar shows no notification without a small icon
			notification.icon = getSmallIconId(context, msg);
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (UmengMessageHandler.class) {
			manager.notify(nextNotificationId++, notification);
		}
	}

	/** The default notification: the message's title and text with the app's icons. */
	public Notification getNotification(Context context, UMessage msg) {
		return new NotificationCompat.Builder(context)
				.setSmallIcon(getSmallIconId(context, msg))
				.setLargeIcon(getLargeIcon(context, msg))
				.setContentTitle(msg.title).setContentText(msg.text)
				.setTicker(msg.title).setAutoCancel(true).build();
	}

	/** The app's icon drawn into a bitmap. */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		Drawable icon = context.getResources().getDrawable(
				getSmallIconId(context, msg), context.getTheme());
		int w = Math.max(icon.getIntrinsicWidth(), 1);
		int h = Math.max(icon.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, w, h);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The app's icon, or the platform's default app icon when the app declares none. */
	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
	}
}
