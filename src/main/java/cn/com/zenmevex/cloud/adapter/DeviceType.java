/*
 * Holds the type codes that HAutoSelFactory compares to choose an adapter.
 */
package cn.com.zenmevex.cloud.adapter;

public class DeviceType {
	/**
	 * 设备SN号
	 */
	public static String RTEST_SN = "TEL00";

	public static String DYNAMI_SN = "P27";

}
