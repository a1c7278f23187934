/*
 * Reads the default display's width and height in pixels once, in the constructor, through the
 * Activity's window manager; the getters only return those stored values and never read the
 * display again.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtil {
	private int width;
	private int height;

	public ScreenUtil(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
