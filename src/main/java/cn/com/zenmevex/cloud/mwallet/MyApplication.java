/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * offers helpers that close or look up activities in a stack by their exact class. The stack is
 * created only by getActivityStack, which must run before any finish or lookup method. These
 * helpers only call finish and never remove stack entries.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.Stack;

public class MyApplication extends Application {
	private static MyApplication instance;
	private Stack<Activity> activityStack;
	private static Context context;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the application is created; getContext returns null if called before this runs.
		context = getApplicationContext();
	}
	
	/**
	 * 获得当前app运行的AppContext
	 */
	public static Context getContext() {
		return context;
	}

	public static MyApplication getInstance() {
		if (instance == null) {
           instance = new MyApplication();
		}
		return instance;
	}

	public Stack<Activity> getActivityStack(){
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		
		return activityStack;
	}

	/**
	 * 关闭除保留列表外的所有Activity
	 */
	public void exitsApp(Class<?>... keepActivitys) {
		// Matching uses the exact runtime class, so subclasses of a kept class are still finished;
		// with no arguments, every activity in the stack is finished.
		for (Activity activity : activityStack) {
			if(!Arrays.asList(keepActivitys).contains(activity.getClass())){
				finishActivity(activity);
			}
		}
	}
	/**
	 * 关闭 指定Activity
	 */
	public void finishActivitys(Class<?>[] finishActivitys) {
		for (Activity activity : activityStack) {
			if(Arrays.asList(finishActivitys).contains(activity.getClass())){
				finishActivity(activity);
			}
		}
	}
	/**
	 * 关闭 指定Activity
	 */
	public void finishActivity(Class classActivity) {
		for (Activity activity : activityStack) {
			if(classActivity.equals(activity.getClass())){
				finishActivity(activity);
				
			}
		}
	}
	
	/**
	 * 是否存在 指定Activity
	 */
	public boolean isHasActivty(Class classActivity) {
		boolean result = false;
		for (Activity activity : activityStack) {
			// The scan stops at the first activity whose class equals the given one.
			if(classActivity.equals(activity.getClass())){
				result = true;
				break;
			}
		}
		return result;
	}

	private void finishActivity(Activity activity) {
		activity.finish();
	}
}
