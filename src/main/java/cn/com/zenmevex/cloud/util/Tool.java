/*
 * Converts a dp value to pixels, rounding to nearest by adding 0.5 before truncation.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;

public class Tool {

	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
