package cn.com.zenmevex.cloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 认证图片上传：缩小读取、转Base64、删除临时文件
 */
public class UploadPicUtil {
	/** 读取图片时长边不超过的像素 */
	private static final int MAX_SIDE = 1024;

	/**
	 * Reads the image scaled down by a power of two until its longer side is at most MAX_SIDE.
	 * Throws IOException when the file cannot be read or is not an image.
	 */
	public static Bitmap convertBitmap(File file) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(file);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = sample;
		in = new FileInputStream(file);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
		in.close();
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + file.getPath());
		}
		return bitmap;
	}

	/**
	 * The image at path, scaled as in convertBitmap, as JPEG in Base64 without line breaks; null
	 * when it cannot be read.
	 */
	public static String imgToBase64(String path) {
		try {
			Bitmap bitmap = convertBitmap(new File(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it. A null or missing file is left alone.
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					DeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
