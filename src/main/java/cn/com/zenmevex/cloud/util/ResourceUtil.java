package cn.com.zenmevex.cloud.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

	/**
	 * className is the resource type ("id", "layout", "drawable", "string", "style"...). Returns 0
	 * when no such resource exists.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className,
				context.getPackageName());
	}
}
