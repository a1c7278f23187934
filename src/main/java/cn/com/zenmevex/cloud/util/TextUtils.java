/*
 * Shared user-facing message strings for submit results, card types, loading, a withdrawal above
 * the balance, and a busy server.
 */
package cn.com.zenmevex.cloud.util;

public class TextUtils {
	public static String SUBMIT_SUCCESS ="提交成功，感谢您的反馈！";
	public static String SUBMIT_FAIL ="提交失败";
	public static String YINGHANGKA="信用卡";
	public static String CHUXUKA="储蓄卡";
	public static String LOADING = "请稍候...";
	public static String  TIP_TAKEMONEY ="提现金额大于账户余额";
	public static String SERVICE_BUSY="服务器繁忙...";
}
