package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：请求参数转JSON、网络状态、列表结果解析
 */
public class Utils {

	/**
	 * The map as a JSON object text, in the map's own order. A null value is written as JSON
	 * null.
	 */
	public static String setJson(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean networkIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The list of a list reply: the array under "TRANDETAILS", each item as a map of its fields
	 * with every value as text. Throws JSONException when the reply has no such array.
	 */
	public static List<Map<String, String>> getJsonArray(JSONObject object)
			throws JSONException {
		JSONArray array = object.getJSONArray("TRANDETAILS");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Map<String, String> map = new LinkedHashMap<String, String>();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, item.getString(key));
			}
			list.add(map);
		}
		return list;
	}
}
