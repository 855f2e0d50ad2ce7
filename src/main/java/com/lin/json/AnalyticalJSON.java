/*
 * Turns JSON response text into flat string collections. Each static method parses a string and
 * reads its "result" member, which may be an array, an object or plain text. It then copies either
 * chosen fields, sometimes under new key names, or every field into HashMap<String, String> rows
 * or String lists. Most methods print the stack trace and return null when parsing fails, a key is
 * missing or a value has the wrong type, so callers must null-check; getrepairtel returns an empty
 * string instead. The methods share no state and can be called in any order.
 */
package com.lin.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and keeps nothing between calls, so each call parses its input from
 * scratch.
 */
public class AnalyticalJSON {
	
	//城市
	public  static List<HashMap<String, String>> getCity(String json){
		// Builds one map per element of the result array, holding its id and name. getJSONArray
		// throws when result is missing, and the catch then returns null. If any single item lacks
		// id or name, the whole list becomes null rather than that item being skipped.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					// getString also accepts numbers, so an id sent as 5 is stored as the text
					// "5".
					map.put("id", json_data.getString("id"));
					map.put("name", json_data.getString("name"));
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	
	//小区地址
		public  static List<HashMap<String, String>> getQuarters(String json){
			// Checks for result first, so a response without it returns null directly instead of
			// through the exception; callers see the same null either way.
			List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj.has("result")) {
					JSONArray result = jsonObj.getJSONArray("result");
					if (result == null) {
						data = null;
					} else {
						for (int i = 0; i < result.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject json_data = result.getJSONObject(i);
							map.put("id", json_data.getString("id"));
							map.put("community_name", json_data.getString("community_name"));
							data.add(map);
						}
					}
				} else {
					data = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				data = null;
			}
			return data;
		}
	
	//区
		public  static List<HashMap<String, String>> getDistrict(String json){
			// Has the same shape as getCity. An empty result array gives an empty list, not null.
			List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray result = jsonObj.getJSONArray("result");
				if (result == null) {
					data = null;
				} else {
					for (int i = 0; i < result.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json_data = result.getJSONObject(i);
						map.put("id", json_data.getString("id"));
						map.put("name", json_data.getString("name"));
						data.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				data = null;
			}
			return data;
		}
	
	//登录
	public  static HashMap<String, String> getLogin(String json){
		// Reads login fields from the top level of the response, not from inside result.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// Here result holds the display name as a string rather than the array other methods
			// expect, and it is stored under name.
			map.put("name", jsonObj.getString("result"));
			map.put("uid", jsonObj.getString("uid"));
			// A JSON null comes back from getString as the text "null", so this comparison stores
			// an empty string instead. A real string "null" is emptied too. Every field read here
			// must exist, or the whole map becomes null.
			map.put("community_id", jsonObj.getString("community_id").equals("null")?"":jsonObj.getString("community_id"));
			map.put("community_name", jsonObj.getString("community_name").equals("null")?"":jsonObj.getString("community_name"));
			map.put("city_id", jsonObj.getString("city_id").equals("null")?"":jsonObj.getString("city_id"));
			map.put("integral", jsonObj.getString("integral").equals("null")?"":jsonObj.getString("integral"));
			map.put("head", jsonObj.getString("head").equals("null")?"":jsonObj.getString("head"));
			// status is stored exactly as sent, without the null-to-empty step the neighbouring
			// fields get.
			map.put("status", jsonObj.getString("status"));
			map.put("consignee", jsonObj.getString("consignee").equals("null")?"":jsonObj.getString("consignee"));
			map.put("address", jsonObj.getString("address").equals("null")?"":jsonObj.getString("address"));
			map.put("phone", jsonObj.getString("phone").equals("null")?"":jsonObj.getString("phone"));
			map.put("ssx", jsonObj.getString("ssx").equals("null")?"":jsonObj.getString("ssx"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			map=null;
		}
		return map;
	}
	
	//用户资料
		public  static HashMap<String, String> getdata(String json){
			// Reads a single profile object under result. A missing result or a result that is not
			// an object throws, and the method returns null.
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONObject json_data = jsonObj.getJSONObject("result");
				if (json_data == null) {
					map = null;
				} else {
					
					map.put("head", json_data.getString("head").equals("null")?"":json_data.getString("head"));
					
					map.put("user_name", json_data.getString("user_name"));
					
					map.put("tel", json_data.getString("tel").equals("null")?"":json_data.getString("tel"));
					
					map.put("community_id", json_data.getString("community_id").equals("null")?"":json_data.getString("community_id"));
					
					map.put("community_name", json_data.getString("community_name").equals("null")?"":json_data.getString("community_name"));
					
					// Several server keys are stored under different map keys, for example city
					// becomes city_id and louhao becomes floor_no. Callers must read the left-hand
					// names.
					map.put("city_id", json_data.getString("city").equals("null")?"":json_data.getString("city"));
					
					map.put("city_name", json_data.getString("city_name").equals("null") ? "" : json_data.getString("city_name"));//城市名
					
					map.put("floor_no", json_data.getString("louhao").equals("null")?"":json_data.getString("louhao"));
					
					map.put("email", json_data.getString("email").equals("null")?"":json_data.getString("email"));
					
					map.put("room_no", json_data.getString("fanghao").equals("null")?"":json_data.getString("fanghao"));
					
					map.put("owner_name", json_data.getString("yz_name").equals("null")?"":json_data.getString("yz_name"));
					
					map.put("relationship", json_data.getString("yz_guanxi").equals("null")?"":json_data.getString("yz_guanxi"));
					
					map.put("nick_name", json_data.getString("nick_name").equals("null")?"":json_data.getString("nick_name"));
					
					map.put("sex", json_data.getString("sex").equals("null")?"":json_data.getString("sex"));
					
					map.put("email", json_data.getString("email").equals("null")?"":json_data.getString("email"));
					
					map.put("identity", json_data.getString("identity").equals("null")?"":json_data.getString("identity"));
					
					map.put("age", json_data.getString("age").equals("null")?"":json_data.getString("age"));
					
					map.put("car_no", json_data.getString("car_no").equals("null")?"":json_data.getString("car_no"));

					// integral skips the null check, so a JSON null here shows up as the text
					// "null".
					map.put("integral", json_data.getString("integral"));
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				map=null;
			}
			return map;
		}	
	   
  //公告
	public  static List<HashMap<String, String>> getHorn(String json){
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				// page is read once from the top level before the loop. A missing page therefore
				// fails the call even when the array is empty.
				int page = jsonObj.getInt("page");
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					// The item id is stored as notice_id, not id, so code that reads these rows
					// must use that key.
					map.put("notice_id", json_data.getString("id"));
					map.put("title", json_data.getString("title"));//公告标题
					map.put("content", json_data.getString("content"));//公告内容
					map.put("opposition", json_data.getString("opposition"));
					map.put("favor", json_data.getString("favor"));//赞数
					map.put("addtime", json_data.getString("addtime"));
					map.put("type", json_data.getString("type"));
					map.put("title_color", json_data.getString("title_color"));
					map.put("is_bold", json_data.getString("is_bold"));
					map.put("is_top", json_data.getString("is_top"));
					map.put("status", json_data.getString("status"));
					map.put("trends_title", json_data.getString("trends_title"));
					map.put("trends_contents", json_data.getString("trends_contents"));
					// Every row carries its own copy of the page as text, so page 3 is stored as
					// "3" in each map.
					map.put("page", page+"");
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	
  //费用
	public  static List<HashMap<String, String>> getfee(String json){
		// Parses fee records. Only pay_time gets null-to-empty handling, so an unpaid record with
		// a JSON null pay_time yields "" while other null fields read as "null".
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					map.put("id", json_data.getString("id"));
					map.put("fee", json_data.getString("fee"));
					map.put("start_time", json_data.getString("start_time"));
					map.put("end_time", json_data.getString("end_time"));
					map.put("pay_status", json_data.getString("pay_status"));
					map.put("pay_time", json_data.getString("pay_time").equals("null")?"":json_data.getString("pay_time"));
					map.put("type_name", json_data.getString("type_name"));
					map.put("fee_type_id", json_data.getString("fee_type_id"));
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	
	
	
// 报修
	public  static List<HashMap<String, String>> getrepair(String json){
		// Follows the same paged-list pattern as getHorn. On failure it also logs the message
		// under the tag pat before returning null.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				int page = jsonObj.getInt("page");
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					map.put("id", json_data.getString("id"));
					
					map.put("title", json_data.getString("title"));
					
					map.put("content", json_data.getString("content"));
					
					map.put("appointment_time", json_data.getString("appointment_time"));
					
					map.put("handle", json_data.getString("handle"));
					
					map.put("is_speech", json_data.getString("is_speech"));
					
					map.put("speech", json_data.getString("speech"));
					
					map.put("page", page+"");
					
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("pat", "e.=="+e.getMessage());
			data = null;
		}
		return data;
	}
	
	// 报修电话
		public static String getrepairtel(String json) {
			// Returns an empty string on any parse failure as well as for a null tel, so callers
			// cannot tell a missing number from a bad response.
			String tel = "";
			try {
				JSONObject jsonObj = new JSONObject(json);
				tel = jsonObj.getString("tel").equals("null") ? "" : jsonObj
						.getString("tel");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("pat", "e.==" + e.getMessage());
				tel = "";
			}
			return tel;
		}

//政策法规
		
	public  static List<HashMap<String, String>> government(String json){
		// Renames fields for display: name becomes title and contents becomes content. Each row
		// also gets the top-level page.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				int page = jsonObj.getInt("page");
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					map.put("id", json_data.getString("id"));
					
					map.put("title", json_data.getString("name"));
					
					map.put("content", json_data.getString("contents"));
					
					map.put("page", page+"");
					
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	
//报刊栏分类
	
	public  static List<HashMap<String, String>> papers_class(String json){
		// Lists categories with id and name plus the top-level page on each row. A missing page
		// makes the result null.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				int page = jsonObj.getInt("page");
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					map.put("id", json_data.getString("id"));
					map.put("name", json_data.getString("name"));
					map.put("page", page+"");
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	
// adj收藏
	public  static List<HashMap<String, String>> getadj(String json){
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// Null input returns null before parsing, so callers handle a failed request the same way
		// as a failed parse.
		if (json == null) {// 请求失败与解析失败一样
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data=null;
			} else {
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					@SuppressWarnings("unchecked")
					Iterator<String> keysIterator = json_data.keys();
					while (keysIterator.hasNext()) {
						String key = keysIterator.next();
						map.put(key, json_data.getString(key));
					}
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data=null;
		}
		return data;
	}
	
	//团购分类
	public  static  List<HashMap<String, String>> getcategory(String json){
		// Like getQuarters, it returns null when result is absent. Each category row needs id,
		// cat_name, sort and is_show.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("result")) {
				JSONArray result = jsonObj.getJSONArray("result");
				if (result == null) {
					data = null;
				} else {
					for (int i = 0; i < result.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json_data = result.getJSONObject(i);
						map.put("id", json_data.getString("id"));
						map.put("cat_name", json_data.getString("cat_name"));
						map.put("sort", json_data.getString("sort"));
						map.put("is_show", json_data.getString("is_show"));
						data.add(map);
					}
				}
			} else {
				data = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	
	//团购详情
	public  static HashMap<String, String> getGroupPurchase(JSONObject json_data){
		    // Takes one already-parsed item, so the caller must pull it from its array first. If
		    // any listed key is missing, the method returns null instead of a partial map.
		    HashMap<String, String> map=new HashMap<String, String>();
			try {
				map.put("goods_id", json_data.getString("goods_id"));
				map.put("goods_name", json_data.getString("goods_name"));
				map.put("goods_sn", json_data.getString("goods_sn"));
				map.put("price", json_data.getString("price"));
				map.put("description", json_data.getString("description"));
				map.put("status", json_data.getString("status"));
				map.put("add_time", json_data.getString("add_time"));
				map.put("market_price", json_data.getString("market_price"));
				map.put("start_date", json_data.getString("start_date"));
				map.put("end_date", json_data.getString("end_date"));
				map.put("views", json_data.getString("views"));
				map.put("collects", json_data.getString("collects"));
				map.put("sales", json_data.getString("sales"));
				map.put("comments", json_data.getString("comments"));
				map.put("goods_image", json_data.getString("goods_image"));
				map.put("stock", json_data.getString("stock"));
				map.put("cat_id", json_data.getString("cat_id"));
				map.put("content", json_data.getString("content"));
				// totalpage is read from the item itself, not from the top level of the response.
				map.put("totalpage", json_data.getString("totalpage"));
			} catch (JSONException e) {
				e.printStackTrace();
				map=null;
			}

		return map;
	}
	
	//获取团购商品里的图片
	public static List<List<String>> gettgimages(String json) {
		// Produces one inner list of image URLs per result item, in the same order, so index i
		// lines up with item i. Every images element must be an object with a url.
		List<List<String>> data = new ArrayList<List<String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data = null;
			} else {
				for (int i = 0; i < result.length(); i++) {
					List<String> data1 = new ArrayList<String>();
					JSONObject json_data = result.getJSONObject(i);
					JSONArray jsonarray = json_data.getJSONArray("images");
					// Logs each item's image count under the tag pat.
					Log.d("pat", jsonarray.length()+"");
					for(int j=0;j<jsonarray.length();j++){
						data1.add(jsonarray.getJSONObject(j).getString("url"));
					}
					data.add(data1);
				}
			}
		} catch (JSONException e) {
			Log.d("pat", "e==" + e.getMessage());
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	
	//获取商品内的图片
	public static List<String> getspimages(String json) {
		// Expects result to be an object holding an imgs array. A missing result or imgs throws,
		// and the method returns null.
		List<String> data = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject result = jsonObj.getJSONObject("result");
			JSONArray jsonarray = result.getJSONArray("imgs");
				for(int j=0;j<jsonarray.length();j++){
					data.add(jsonarray.getJSONObject(j).getString("url"));
				}
		} catch (JSONException e) {
			Log.d("pat", "e==" + e.getMessage());
			e.printStackTrace();
			data = null;
		}
		return data;
	}
		
	// 获取我的积分兑换
	public static List<HashMap<String, String>> getmyjifen(String json) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray result = jsonObj.getJSONArray("result");
			if (result == null) {
				data = null;
			} else {
				// Reads the top-level totalpage but stores it on each row under the key page.
				int page = jsonObj.getInt("totalpage");
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					@SuppressWarnings("unchecked")
					Iterator<String> keysIterator = json_data.keys();
					while (keysIterator.hasNext()) {
						String key = keysIterator.next();
						map.put(key, json_data.getString(key));
					}
					// This is put after the generic copy, so it overwrites any page field the item
					// itself carried.
					map.put("page", page + "");
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("pat", "e.==" + e.getMessage());
			data = null;
		}
		return data;
	}
	
  
	/**
	 * Flattens three objects found under result into one map. Keys are copied in the order
	 * use_jf_ys, then yf_ys, then user, so a later object overwrites an earlier one. For example,
	 * if both yf_ys and user have an id, the map keeps the id from user. If any of the three
	 * objects is missing, the method returns null.
	 */
	public static HashMap<String, String> feeComfData(String json) {
		HashMap<String, String> item = new HashMap<String, String>();
		try {
			JSONObject allObj = new JSONObject(json);//所有参数
			JSONObject result = allObj.getJSONObject("result");//所需要的参数
			JSONObject use_jf_ys = result.getJSONObject("use_jf_ys");//抵消物业费所使用的积分
			JSONObject yf_ys = result.getJSONObject("yf_ys");//待缴费用
			JSONObject user = result.getJSONObject("user");//用户信息
			
			@SuppressWarnings("unchecked")
			Iterator<String> keysIterator1 = use_jf_ys.keys();
			while (keysIterator1.hasNext()) {
				String key = keysIterator1.next();
				item.put(key, use_jf_ys.getString(key));
			}
			@SuppressWarnings("unchecked")
			Iterator<String> keysIterator2 = yf_ys.keys();
			while (keysIterator2.hasNext()) {
				String key = keysIterator2.next();
				item.put(key, yf_ys.getString(key));
			}
			@SuppressWarnings("unchecked")
			Iterator<String> keysIterator3 = user.keys();
			while (keysIterator3.hasNext()) {
				String key = keysIterator3.next();
				item.put(key, user.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("pat", "e==" + e.getMessage());
			item = null;
		}
		return item;
	}
   
	/**
	 * Copies every field of the result object into one map. Nested values are stored as JSON text,
	 * and a JSON null is stored as "null".
	 */
	public static HashMap<String, String> getHashMap(String json) {
		HashMap<String, String> item = new HashMap<String, String>();
		try {
			JSONObject allObj = new JSONObject(json);//所有参数
			JSONObject result = allObj.getJSONObject("result");//所需要的参数
			@SuppressWarnings("unchecked")
			Iterator<String> keysIterator = result.keys();
			while (keysIterator.hasNext()) {
				String key = keysIterator.next();
				item.put(key, result.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("pat", "e==" + e.getMessage());
			item = null;
		}
		return item;
	}
	
	/**
	 * Works like getadj, copying every key of each array item, but it has no early null check and
	 * it logs the failure message before returning null.
	 */
	public static List<HashMap<String, String>> getList(String json) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject allObj = new JSONObject(json);//所有参数
			JSONArray result = allObj.getJSONArray("result");//所需要的参数
			if (result == null) {
				data = null;
			} else {
				for (int i = 0; i < result.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_data = result.getJSONObject(i);
					@SuppressWarnings("unchecked")
					Iterator<String> keysIterator = json_data.keys();
					while (keysIterator.hasNext()) {
						String key = keysIterator.next();
						map.put(key, json_data.getString(key));
					}
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("pat", "e==" + e.getMessage());
			data = null;
		}
		return data;
	}
}
