/*
 * Formats the current local time as year-month-day hours:minutes:seconds text.
 */
package com.renveZa.audioDevice;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 报告中的时间文字
 */
public class Time {
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
