/*
 * Maps card-reader error codes to the hint text shown to the user. The static map is filled once
 * when the class loads and stays public and mutable.
 */
package cn.com.zenmevex.cloud.listener;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷卡器（xswipe POSManage）错误码对应的提示文字
 */
public class ErrorHint {
	/**
	 * A code missing from the map, such as 10113, gives null from get, so a caller building
	 * "code:text" shows "code:null".
	 */
	public static Map<Integer, String> errorMap = new HashMap<Integer, String>();

	static {
		errorMap.put(10100, "设备忙");
		errorMap.put(10101, "设备无响应");
		errorMap.put(10102, "设备返回错误(01)");
		errorMap.put(10103, "设备返回错误(02)");
		errorMap.put(10104, "设备返回错误(03)");
		errorMap.put(10105, "设备返回错误(04)");
		errorMap.put(10106, "设备返回错误(05)");
		errorMap.put(10107, "设备返回错误(06)");
		errorMap.put(10108, "设备返回错误(07)");
		errorMap.put(10109, "读卡失败，请重新刷卡");
		errorMap.put(10110, "未插入刷卡器或刷卡器无法打开");
		errorMap.put(10111, "设备通讯异常");
		errorMap.put(10112, "设备返回错误(0B)");
		errorMap.put(10114, "参数错误");
	}
}
