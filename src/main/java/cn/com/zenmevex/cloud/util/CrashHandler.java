/*
 * A single process-wide uncaught-exception handler. init records a context and puts this instance
 * in front of whatever default handler existed. On a crash it logs the package name and thread,
 * then passes the exception on so the usual crash handling still happens.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给系统默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Installs this handler once; a later call only updates the context.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would store this handler as its own default, and
		// uncaughtException would call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// init must run before any crash, because mContext is used here.
		Log.e(TAG, mContext.getPackageName() + " 未捕获异常，线程：" + thread.getName(), ex);
		// With no earlier default handler, the exception is only logged and the thread is not
		// killed here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
