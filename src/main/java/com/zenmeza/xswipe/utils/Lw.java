package com.zenmeza.xswipe.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志写文件：setWrite(true) 之后，WriteLog 把每条信息带时间追加到应用私有目录的 xswipe_log.txt
 */
public class Lw {
	private Lw() {
	}

	/**
	 * Off by default; POSManage.setDebugMode switches it together with L.
	 */
	private static boolean mWrite = false;

	private static final String FILE_NAME = "xswipe_log.txt";

	public static void setWrite(boolean isWrite) {
		mWrite = isWrite;
	}

	/**
	 * Nothing is written while writing is off or without a context. A failed write is dropped, so
	 * logging never disturbs a card command.
	 */
	public static synchronized void WriteLog(Context context, String msg) {
		if (!mWrite || context == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true);
			writer.write(time + " " + msg + "\n");
		} catch (IOException e) {
			L.e("写日志失败:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					L.e("写日志失败:" + e.getMessage());
				}
			}
		}
	}
}
