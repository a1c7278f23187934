/*
 * Persists login, merchant and device values as key/value pairs in Android SharedPreferences. Each
 * setter opens the preference file in private mode, writes through an editor and commits
 * synchronously, returning whether the write succeeded. Each getter returns a default when the key
 * is absent: "" for strings, and false for booleans except the first-launch flag, which defaults
 * to true. The balance-hide flag lives in a separate preference file and goes through the shared
 * sp field. Callers normally get the instance from getInfo.
 */
package cn.com.zenmevex.cloud.config;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 偏好设置 键值对存储
 */
public class SysInfo {
	/**
	 * Created lazily by getInfo. The constructor is public, so other instances can exist, but
	 * every instance reads and writes the same preference files.
	 */
	private static SysInfo info;

	/**
	 * These strings are the keys stored on disk. Changing a value here leaves data saved under the
	 * old key unreadable through these methods.
	 */
	private final String isRemember = "is_remember";
	/**
	 * The constant is named PHONERNUMBER, but the stored key is "PHONENUMBER"; only the string
	 * value matters on disk.
	 */
	private final String PHONERNUMBER = "PHONENUMBER";
	private final String PASSWORD = "PASSWORD";
	private final String ISFRIST = "ISFRIST";
	private final String SESSIONKEY = "SessionKey";
	private final String ACCOUNTNO = "AccountNo";
	private final String LEVEL = "level";
	private final String MERCHNAME = "MerchName";
	private final String STATE = "state";
	private final String DeviceState = "DEVICESTATE";
	private final String TerminalNumber = "TerminalNumber";
	private final String snNumber = "SNNUMBER";
	private final String TYPECODE = "TYPECODE";
	private final String AccountPicture = "AccountPicture";
	/**
	 * Keys are case-sensitive, so the mixed case of "NICkNAME" must be kept exactly or saved
	 * nicknames will not be found.
	 */
	private final String NickName = "NICkNAME";
	private final String MERCHNO = "merchno";
	/**
	 * Used as a preference file name, not as a key; the flag is stored under "ishide" inside that
	 * file. Unlike the keys above, it is not final.
	 */
	private String HIDESTATE = "moneyhidestate";
	/**
	 * Reassigned by the two hide-state methods and used only by them; every other method takes a
	 * local SharedPreferences instead.
	 */
	private SharedPreferences sp;

	/**
	 * Holds every value except the hide flag, including the MAC addresses stored under each SN.
	 */
	public static final String PREFERENCES_NAME = "Mwalcentpreferences";

	public SysInfo() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static SysInfo getInfo() {
		if (info == null) {
			info = new SysInfo();
		}
		return info;
	}

	/*
	 * 保存余额隐藏状态
	 */
	public void putHideState(Context context, boolean hidestate) {
		// Mode 0 is Context.MODE_PRIVATE. The file named by HIDESTATE is separate from
		// PREFERENCES_NAME, so the flag is not cleared along with that file.
		sp = context.getSharedPreferences(HIDESTATE, 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("ishide", hidestate);
		// commit writes synchronously, but here its result is dropped, unlike the other setters,
		// which return it.
		edit.commit();
	}

	/*
	 * 获取余额隐藏状态
	 */
	public boolean getHideState(Context context) {
		sp = context.getSharedPreferences(HIDESTATE, 0);
		boolean hideState = false;
		// Returns false when the flag has never been saved, so the balance is shown by default.
		hideState = sp.getBoolean("ishide", false);
		return hideState;
	}

	/*
	 * 保存是否记住状态
	 */
	public boolean putIsRemember(Context context, Boolean isOrNot) {
		// putBoolean takes a primitive boolean, so passing a null Boolean throws a
		// NullPointerException when it is unboxed.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isRemember, isOrNot);
		// commit blocks until the write finishes and reports success as a boolean, which is
		// returned to the caller.
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取记住状态
	 */
	public boolean getIsRemember(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Returns false until a value has been committed.
		boolean result = preferences.getBoolean(isRemember, false);
		return result;
	}

	/*
	 * 保存手机号
	 */
	public boolean putPhoneNumber(Context context, String phoneNumber) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PHONERNUMBER, phoneNumber);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取手机号
	 */
	public String getPhoneNumber(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Returns "" when no number was saved, never the default null.
		String result = preferences.getString(PHONERNUMBER, "");
		return result;
	}

	/*
	 * 保存密码
	 */
	public boolean putPassWord(Context context, String passWord) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PASSWORD, passWord);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取密码
	 */
	public String getPassWord(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(PASSWORD, "");
		return result;
	}

	/*
	 * 保存是否第一次进入app状态
	 */
	public boolean putIsFrist(Context context, Boolean isFrist) {
		// As with putIsRemember, a null Boolean fails when unboxed for putBoolean.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ISFRIST, isFrist);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取是否第一次进入app状态
	 */
	public boolean getIsFrist(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Defaults to true, so a fresh install reports first launch until putIsFrist(context,
		// false) has been committed.
		boolean result = preferences.getBoolean(ISFRIST, true);
		return result;
	}

	/*
	 * 保存sessionkey
	 */
	public boolean putSessionKey(Context context, String SessionKey) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SESSIONKEY, SessionKey);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取sessionkey
	 */
	public String getSessionKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// Returns "" when nothing was saved, so a caller cannot tell a saved empty key from a
		// missing one.
		String result = preferences.getString(SESSIONKEY, "");
		return result;
	}

	/*
	 * 保存账号
	 */
	public boolean putAccountNo(Context context, String AccountNo) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ACCOUNTNO, AccountNo);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取账号
	 */
	public String getAccountNo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(ACCOUNTNO, "");
		return result;
	}

	/*
	 * 保存商户等级
	 */
	public boolean putLevel(Context context, String level) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LEVEL, level);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取商户等级
	 */
	public String getlevel(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(LEVEL, "");
		return result;
	}

	/*
	 * 保存商户名
	 */
	public boolean putMerchName(Context context, String MerchName) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MERCHNAME, MerchName);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取商户名
	 */
	public String getMerchName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(MERCHNAME, "");
		return result;
	}

	/*
	 * 保存商户状态
	 */
	public boolean putstate(Context context, String state) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(STATE, state);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取商户状态
	 */
	public String getstate(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// The string is read back exactly as putstate stored it; no mapping or validation happens
		// here.
		String result = preferences.getString(STATE, "");
		return result;
	}

	/*
	 * 保存商户编号
	 */
	public boolean putMerchNo(Context context, String merchno) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MERCHNO, merchno);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取商户编号
	 */
	public String getMerchNo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(MERCHNO, "");
		return result;
	}

	/*
	 * 获取设备状态
	 */
	public String getDeviceState(Context context) {
		// Returns "" until putDeviceState has stored a value.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(DeviceState, "");
		return result;
	}

	/*
	 * 保存设备状态
	 */
	public boolean putDeviceState(Context context, String deviceState) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DeviceState, deviceState);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取终端号
	 */
	public String getTerminalNumber(Context context) {
		// Returns "" until putTerminalNumber has stored a value.
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(TerminalNumber, "");
		return result;
	}

	/*
	 * 保存终端号
	 */
	public boolean putTerminalNumber(Context context, String terminalNumber) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TerminalNumber, terminalNumber);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取个人照片
	 */
	public String getAccountPicture(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(AccountPicture, "");
		return result;
	}

	/*
	 * 保存个人照片
	 */
	public boolean putAccountPicture(Context context, String accountPicture) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(AccountPicture, accountPicture);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取个人名称
	 */
	public String getNickName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(NickName, "");
		return result;
	}

	/*
	 * 保存个人名称
	 */
	public boolean putNickName(Context context, String nickName) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(NickName, nickName);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取SN号
	 */
	public String getSNNumber(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(snNumber, "");
		return result;
	}

	/*
	 * 保存SN号
	 */
	public boolean putSNNumber(Context context, String sNNumber) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(snNumber, sNNumber);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取TypeCode
	 */
	public String getTypeCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		String result = preferences.getString(TYPECODE, "");
		return result;
	}

	/*
	 * 保存TypeCode
	 */
	public boolean putTypeCode(Context context, String typeCode) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TYPECODE, typeCode);
		boolean result = editor.commit();
		return result;
	}

	/*
	 * 获取MAC地址
	 */
	public String getMacAdress(Context context, String sn) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		// The SN string itself is the key, so each device's address sits under its own SN in the
		// shared file beside the fixed keys. An unknown SN yields "".
		String result = preferences.getString(sn, "");
		return result;
	}

	/*
	 * 保存MAC地址
	 */
	public boolean putMacAdress(Context context, String sn, String macAdress) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Saving again for the same SN replaces the earlier address, so each SN maps to one
		// address at a time.
		editor.putString(sn, macAdress);
		boolean result = editor.commit();
		return result;
	}
}
