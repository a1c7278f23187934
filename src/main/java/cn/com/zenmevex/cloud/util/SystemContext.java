/*
 * Process-wide holder for login state, created lazily by getInstance under a lock. Each
 * getInstance call reloads the phone number from the "aishua" preferences into a static field.
 * That overwrites any value set by loginSuccess or cleared by logout. The password and terminal
 * serial live only in memory on the single instance.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * 上下文
 * 
 */
public class SystemContext {

	private static final String SYNC_KEY = "SystemContextSyncKey";

	private static SystemContext instance;

	private String terminalSeriaNO;
	private static String phoneNum;
	private String password;

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPassword() {
		return password;
	}

	// 获取上下文的实例
	public static SystemContext getInstance(Activity act) {
		SharedPreferences preferences = act.getSharedPreferences("aishua", 0);//读取xml文件信息;
		phoneNum=preferences.getString("PHONENUMBER","");

		// Locking on the string constant lets concurrent first calls create only one instance.
		synchronized (SYNC_KEY) {
			if (instance == null) {
				instance = new SystemContext();
			}
			return instance;
		}
	}

	
	
	/**
	 * 登出 
	 * 清空上下文 
	 */
	public void logout() {
		phoneNum = null;
		password = null;
	}

	public String getTerminalSeriaNO() {
		// Falls back to "000001" when no serial has been set.
		return terminalSeriaNO == null ? "000001" : terminalSeriaNO;
	}

	public void setTerminalSeriaNO(String terminalSeriaNO) {
		this.terminalSeriaNO = terminalSeriaNO;
	}
	/**
	 * 登录成功 
	 */
	public void loginSuccess(String mPhoneNo, String password) {
		phoneNum = mPhoneNo;
		this.password = password;
	}
}
