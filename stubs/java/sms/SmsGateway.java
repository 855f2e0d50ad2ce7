package sms;

import android.util.Log;

/**
 * Stand-in for an SMS gateway (none can be had here): a message "sent" to a phone is written to
 * the log (android.util.Log, tag SmsGateway) instead.
 */
public class SmsGateway {

	public static void send(String phone, String text) {
		Log.i("SmsGateway", "to " + phone + ": " + text);
	}
}
