/*
 * Converts an avatar bitmap to text and back, so it can be kept as a string. Encoding writes PNG
 * bytes as Base64, and decoding reverses that.
 */
package cn.com.zenmevex.cloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 头像图片与字符串互转（PNG + Base64），用于保存在 SharedPreferences 中
 */
public class Bitmap2String {

	/**
	 * Base64.DEFAULT adds line breaks, which the DEFAULT decode below accepts.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Returns null when the text is not Base64 of an image.
	 */
	public static Bitmap convertStringToIcon(String st) {
		try {
			// Malformed Base64 throws here and returns null below. Valid Base64 that is not an
			// image makes decodeByteArray return null as well.
			byte[] bytes = Base64.decode(st, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
