package com.lin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/* 符号转换: user text made safe for a query string */
public class FuHaozh {

	public static String ZhuanHuan(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
