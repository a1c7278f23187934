package com.itron.android.lib;

import android.util.Log;

/*
 * Stand-in for the itron SDK's logger, with the one method the app's listeners call.
 */
public class Logger {
	private static final String TAG = "itron";

	public void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
