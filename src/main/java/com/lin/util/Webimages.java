/*
 * Rewrites an HTML fragment in three chained passes. webstring puts a fixed server prefix into
 * each src=" value. websrc does the same for each img title=" value. webwidth inserts " width=100%
 * " before each src=". Each pass walks from the last occurrence back to the first: it prepends the
 * tail after that occurrence to an accumulator, cuts the content before it, and loops until one
 * occurrence remains, which is handled after the loop. Text with no occurrence passes through that
 * pass unchanged.
 */
package com.lin.util;

import android.util.Log;

public class Webimages {
	public static String webstring(String content){
		Log.d("zhou", "content=="+content);
		String content1 = "";
		// A null content throws here; the Log call above accepts it.
		int d1=content.indexOf("src=\"");
		int zh=content.lastIndexOf("src=\"");
		if(d1!=-1){
			while(d1!=zh){
				// The offset of 6 skips the 5 characters of src=" plus one more, so src="/a.png"
				// becomes src=" plus the prefix plus a.png.
				content1="src=\"http://203.0.113.51/"+content.substring(content.lastIndexOf("src=\"")+6)+content1;
				content=content.substring(0 , content.lastIndexOf("src=\""));
				d1=content.indexOf("src=\"");
				zh=content.lastIndexOf("src=\"");
			}
			// Handles the first occurrence, keeping everything before it and the src=" itself.
			content1=content.substring(0, content.lastIndexOf("src=\"")+5)+"http://203.0.113.51/"
						+content.substring(content.lastIndexOf("src=\"")+6)+content1;
		}else{
			content1=content;
		}
		return websrc(content1);
	}
	
	private static String websrc(String content){
		String content1 = "";
		int d1=content.indexOf("img title=\"");
		int zh=content.lastIndexOf("img title=\"");
		if(d1!=-1){
			while(d1!=zh){
				// 11 is the length of img title="; 12 also drops the value's first character,
				// matching the src pass.
				content1="img title=\"http://203.0.113.51/"+content.substring(content.lastIndexOf("img title=\"")+12)+content1;
				content=content.substring(0 , content.lastIndexOf("img title=\""));
				d1=content.indexOf("img title=\"");
				zh=content.lastIndexOf("img title=\"");
			}
			content1=content.substring(0, content.lastIndexOf("img title=\"")+11)+"http://203.0.113.51/"
						+content.substring(content.lastIndexOf("img title=\"")+12)+content1;
		}else{
			content1=content;
		}
		return webwidth(content1);
	}
	
	private static String webwidth(String content){
		String content1 = "";
		int d1=content.indexOf("src=\"");
		int zh=content.lastIndexOf("src=\"");
		if(d1!=-1){
			while(d1!=zh){
				// Unlike the earlier passes no character is dropped: <img src="x"> becomes <img
				// width=100% src="x">, with the prefix already present from webstring.
				content1=" width=100% "+content.substring(content.lastIndexOf("src=\""))+content1;
				content=content.substring(0 , content.lastIndexOf("src=\""));
				d1=content.indexOf("src=\"");
				zh=content.lastIndexOf("src=\"");
			}
			content1=content.substring(0, content.lastIndexOf("src=\""))+" width=100% "
						+content.substring(content.lastIndexOf("src=\""))+content1;
		}else{
			content1=content;
		}
		Log.d("zhou", "content1=="+content1);
		return content1;
	}
}
