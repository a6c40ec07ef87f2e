/*
 * Reads fields out of the server's JSON replies with org.json. Each getter parses the whole reply
 * again. When parsing fails or a key is missing, it prints the stack trace and returns its
 * starting value: "0" for code, token and span, "" for message, and null or a partly filled
 * collection for the two list readers.
 */
package com.telvilio.remind.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * 获取code，成功、失败、错误码
	 */
	public static String getCode(String respone){
		// The fallback "0" matches neither success code the fragments check, "5" or "4", so a
		// reply that cannot be read is treated as a failure.
		String eCode = "0";
		try {
			JSONObject jsonObj = new JSONObject(respone);
			eCode = jsonObj.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eCode;
	}
	/**
	 * 获取message，错误描述
	 */
	public static String getMessage(String respone){
		String msg = "";
		try {
			JSONObject jsonObj = new JSONObject(respone);
			msg = jsonObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	/**
	 * 获取token
	 */
	public static String getToken(String respone){
		String token = "0";
		try {
			JSONObject jsonObj = new JSONObject(respone);
			token = jsonObj.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}
	/**
	 * 获取推荐保质期
	 */
	public static String getQuaDate(String respone){
		String date = "0";
		try {
			JSONObject jsonObj = new JSONObject(respone);
			date = jsonObj.getString("span");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 主页面数据
	 */
	public static Map<String, String> getMainData(String respone){
		Map<String, String> map = null;
		try {
			JSONObject jsonObj = new JSONObject(respone);
			// The list value is read as text and then parsed again as an array; if it is absent,
			// map stays null.
			String list = jsonObj.getString("list");
			JSONArray jsonArray = new JSONArray(list);
			map = new HashMap<String, String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject items = jsonArray.getJSONObject(i);
				// Duplicate colors keep the last count; e.g. [{color:red,count:3}] gives {red=3}.
				// An item missing either key stops the loop, and the items read so far are
				// returned.
				map.put(items.getString("color"), items.getString("count"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 二级页面数据
	 */
	public static List<List<String>> getList(String respone){
		List<List<String>> listBig = null;
		try {
			JSONObject jsonObj = new JSONObject(respone);
			String list = jsonObj.getString("list");
			JSONArray jsonArray = new JSONArray(list);
			listBig = new ArrayList<List<String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				List<String> listSmall = new ArrayList<String>();
				JSONObject items = jsonArray.getJSONObject(i);
				// Each row holds seven strings in this fixed order, so callers read them by index:
				// 0 something, 1 start, 2 end, 3 span, 4 expired, 5 id, 6 img.
				listSmall.add(items.getString("something"));
				listSmall.add(items.getString("start"));
				listSmall.add(items.getString("end"));
				listSmall.add(items.getString("span"));
				listSmall.add(items.getString("expired"));
				listSmall.add(items.getString("id"));
				listSmall.add(items.getString("img"));
				listBig.add(listSmall); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBig;
	}
}
