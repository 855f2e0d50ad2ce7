package com.lin.http;

import android.content.Context;

import java.util.Random;

import sms.SmsGateway;

/* 获取短信验证码 */
public class Getdxyzm {

	/** Sends a new six-digit code to the phone by SMS and returns it for the caller to compare. */
	public static String getdxyzm(Context context, String phone) {
		String yzm = String.valueOf(100000 + new Random().nextInt(900000));
		SmsGateway.send(phone, "您的验证码是" + yzm + "，请在60秒内输入。");
		return yzm;
	}
}
