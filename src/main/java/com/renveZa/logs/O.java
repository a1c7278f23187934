/*
 * Thin wrappers over Log.d under two fixed tags; String.valueOf turns a null message into the text
 * "null".
 */
package com.renveZa.logs;

import android.util.Log;

/**
 * 音频模块的调试输出：d1 为过程信息，d2 为适配测试记录
 */
public class O {
	private static final String TAG1 = "audio_d1";
	private static final String TAG2 = "audio_d2";

	public static void d1(String msg) {
		Log.d(TAG1, String.valueOf(msg));
	}

	public static void d2(String msg) {
		Log.d(TAG2, String.valueOf(msg));
	}
}
