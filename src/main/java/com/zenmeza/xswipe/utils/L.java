/*
 * Wraps android.util.Log with one global on/off switch, and nothing is logged by default. Every
 * level method logs only after isOpenLog(true) has been called and only when the message is
 * non-null. Each level has four overloads: the fixed tag or a caller tag, each with or without a
 * Context. The Context forms prefix the message with the app's version name, package name and
 * version code, read from the PackageManager.
 */
package com.zenmeza.xswipe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class L {
    /**
     * Private constructor, so the class is used only through its static members.
     */
    private L(){}



    /**
     * Static and shared by every caller in the process; it stays false until isOpenLog turns it
     * on.
     */
    private static boolean mLogFlag =false; //是否打印日志

    /**
     * 是否打印日志
     * @param mLogFlags
     */
    public static void isOpenLog(boolean mLogFlags) {
        // Takes effect for all later calls on every level and tag; there is no per-tag or
        // per-level filter.
        mLogFlag = mLogFlags;
    }
    /**
     * 标识
     */
    private static final String tag = "X_SDK";

    /**
     * Verbose
     */
    public static void v(String msg) {
        // Two checks come before any work: a disabled flag or a null message returns silently, so
        // null is never passed to Log.
        if (mLogFlag) {
            if (msg != null)
                Log.v(tag, msg);
        }
    }
    /**
     * The tag parameter shadows the static field, so the caller's tag is used exactly as given.
     */
    public static void v(String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.v(tag, msg);
        }
    }
    /**
     * getAppInfo runs a PackageManager lookup on every call, and only after both checks have
     * passed.
     */
    public static void v(Context mContext, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.v(tag, getAppInfo(mContext) + msg);
        }
    }
    public static void v(Context mContext, String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.v(tag, getAppInfo(mContext) + msg);
        }
    }

    /**
     * Debug
     */
    public static void d(String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.d(tag, msg);
        }
    }
    public static void d(String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.d(tag, msg);
        }
    }
    public static void d(Context mContext, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.d(tag, getAppInfo(mContext) + msg);
        }
    }
    public static void d(Context mContext, String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.d(tag, getAppInfo(mContext) + msg);
        }
    }

    /**
     * Info
     */
    public static void i(String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.i(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.i(tag, msg);
        }
    }
    public static void i(Context mContext, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.i(tag, getAppInfo(mContext) + msg);
        }
    }
    public static void i(Context mContext, String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.i(tag, getAppInfo(mContext) + msg);
        }
    }

    /**
     * Warning
     */
    public static void w(String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.w(tag, msg);
        }
    }
    public static void w(String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.w(tag, msg);
        }
    }
    public static void w(Context mContext, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.w(tag, getAppInfo(mContext) + msg);
        }
    }
    public static void w(Context mContext, String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.w(tag, getAppInfo(mContext) + msg);
        }
    }

    /**
     * Error
     */
    public static void e(String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.e(tag, msg);
        }
    }
    public static void e(String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.e(tag, msg);
        }
    }
    public static void e(Context mContext, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.e(tag, getAppInfo(mContext) + msg);
        }
    }
    public static void e(Context mContext, String tag, String msg) {
        if (mLogFlag) {
            if (msg != null)
                Log.e(tag, getAppInfo(mContext) + msg);
        }
    }

    /**
     * 获取应用程序版本信息
     * @param context
     * @return 当前应用的版本名称、包名和版本号
     */
    private static String getAppInfo(Context context) {

        // These stay null and version stays -1 if the lookup throws, so the prefix is still built
        // from the defaults.
        String appInfo = null;
        String versionName = null;
        String packageName = null;
        int version = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            packageName = pi.packageName;
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: a failed lookup gives "versionName:null packageName:null versionCode:-1 & ",
        // and the message is appended directly after the closing space.
        appInfo = "versionName:" + versionName + " packageName:" + packageName+" versionCode:"+version+" & ";
        return appInfo;

    }

}
