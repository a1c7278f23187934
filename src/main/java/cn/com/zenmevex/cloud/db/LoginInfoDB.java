/*
 * Keeps login identity in one private SharedPreferences file: writeLoginInfo stores the user id
 * and uuid from a LoginBody, writePhoneNum stores the phone number on its own, and each read
 * method fetches one value back from the same file. A null Context makes every write do nothing
 * and every read return "", and a key that was never written also reads back as "".
 */
package cn.com.zenmevex.cloud.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.zenmevex.cloud.bean.LoginBody;

public class LoginInfoDB {
	
	private static final String PREFERENCES_NAME = "com_wj_mywallet_login_info";
	
	private static final String USER_ID = "user_id";
	
	private static final String UUID = "uuid";
	
	private static final String PHONE_NUM = "phoneNum";
	
	
	/**
	 * Both keys go through one editor and a single synchronous commit, so they are saved together;
	 * body must not be null, and the phone number key is left as it was.
	 */
	public static void writeLoginInfo(Context context, LoginBody body) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(USER_ID, body.getUserId());
			editor.putString(UUID, body.getUuid());
			editor.commit();
		}
	}
	
	public static String readUserId(Context context) {
		return context == null ? "" : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(USER_ID, "");
	}
	
	public static String readUuid(Context context) {
		return context == null ? "" : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(UUID, "");
	}
	
	/**
	 * Stored apart from the login pair, so writeLoginInfo never overwrites this value.
	 */
	public static void writePhoneNum(Context context, String phoneNum) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(PHONE_NUM, phoneNum);
			editor.commit();
		}
	}
	
	public static String readPhoneNum(Context context) {
		return context == null ? "" : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PHONE_NUM, "");
	}
}
