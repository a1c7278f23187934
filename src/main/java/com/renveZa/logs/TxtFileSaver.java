package com.renveZa.logs;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把文本报告保存到 SD 卡的 audioReport 目录：create 建文件，save 逐段追加，close 结束
 */
public class TxtFileSaver {
	/**
	 * true: the file name gets the creation time, so every report is kept in its own file, in
	 * order; false: a report with the same title replaces the previous one.
	 */
	public boolean kingOrder = false;

	private FileWriter writer = null;

	public void create(String title) {
		String name = title.trim();
		if (kingOrder) {
			name += "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "audioReport");
		try {
			dir.mkdirs();
			writer = new FileWriter(new File(dir, name + ".txt"), false);
		} catch (IOException e) {
			writer = null;
			O.d1("无法创建报告文件:" + e.getMessage());
		}
	}

	/**
	 * Does nothing when create could not open the file.
	 */
	public void save(String text) {
		if (writer != null) {
			try {
				writer.write(text);
			} catch (IOException e) {
				O.d1("报告写入失败:" + e.getMessage());
			}
		}
	}

	public void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				O.d1("报告关闭失败:" + e.getMessage());
			}
			writer = null;
		}
	}
}
