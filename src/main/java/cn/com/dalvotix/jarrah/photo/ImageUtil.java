package cn.com.dalvotix.jarrah.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Decodes images scaled down to a size limit and turned upright.
 */
public class ImageUtil {

	/**
	 * Decodes the image (from data when given, else from the file at path) so that its longer
	 * side is at most maxSide pixels, then turns it by the file's EXIF orientation when
	 * useExifOrientation is set, and by extraDegrees. Null when nothing can be decoded.
	 */
	public static Bitmap getResizedImage(String path, byte[] data, int maxSide,
			boolean useExifOrientation, int extraDegrees) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, data, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (longer / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(path, data, options);
		if (bitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1f) {
			matrix.postScale(scale, scale);
		}
		int degrees = extraDegrees;
		if (useExifOrientation && path != null && data == null) {
			degrees += exifDegrees(path);
		}
		if (degrees % 360 != 0) {
			matrix.postRotate(degrees);
		}
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return path == null ? null : BitmapFactory.decodeFile(path, options);
	}

	/** Clockwise turn that the file's EXIF orientation asks for. */
	private static int exifDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Log.w("ImageUtil", "no EXIF in " + path, e);
			return 0;
		}
	}
}
