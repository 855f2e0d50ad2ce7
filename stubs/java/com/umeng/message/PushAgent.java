package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's agent (push service). It keeps the handlers and callbacks the
 * app sets on it. The service side is deliver() for an arriving message, click() for a clicked
 * notification, and enable()/disable() for registering and unregistering this device.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private boolean debugMode;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;
	private String registrationId;

	private PushAgent(Context context) {
		this.context = context;
	}

	/** One agent per application; a new application (process) gets a new one. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		registerCallback = callback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback callback) {
		unregisterCallback = callback;
	}

	/** An arriving message: a custom one to dealWithCustomMessage, any other as a notification; none before enable(). */
	public void deliver(UMessage msg) {
		if (registrationId == null) {
			return;
		}
		if ("custom".equals(msg.display_type)) {
			messageHandler.dealWithCustomMessage(context, msg);
		} else {
			messageHandler.dealWithNotificationMessage(context, msg);
		}
	}

	/** The user clicked the notification of this message. */
	public void click(UMessage msg) {
		clickHandler.handleMessage(context, msg);
	}

	/** Registers this device for push and tells the register callback its token. */
	public void enable() {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		if (registerCallback != null) {
			registerCallback.onRegistered(registrationId);
		}
	}

	/** Unregisters this device and tells the unregister callback the token it had. */
	public void disable() {
		String id = registrationId;
		registrationId = null;
		if (unregisterCallback != null) {
			unregisterCallback.onUnregistered(id);
		}
	}
}
