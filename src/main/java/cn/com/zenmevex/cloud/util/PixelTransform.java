/*
 * Converts dp and sp values to pixels by multiplying by the display density or the font-scaled
 * density, rounding each result to the nearest whole pixel.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;

/**
 * dp/sp 转像素
 */
public class PixelTransform {

	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dipValue * scale);
	}

	public static int sp2px(Context context, int spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
