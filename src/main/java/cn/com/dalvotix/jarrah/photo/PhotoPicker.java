package cn.com.dalvotix.jarrah.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the system gallery and crop screens for a result, and turns the picked image into a
 * file path.
 */
public class PhotoPicker {

	private static final String TAG = "PhotoPicker";

	/** Opens the gallery; the result Intent's data is the picked image's Uri. */
	public static void launchGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			activity.startActivityForResult(content, requestCode);
		}
	}

	/**
	 * Path of the image a gallery result points to: a file Uri's path, the media store's path
	 * when it can be read, otherwise a copy of the image in the cache directory. Empty when the
	 * result has no Uri or the image cannot be read (callers test new File(path).exists()).
	 */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return "";
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "no media store path for " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return "";
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.w(TAG, "cannot copy " + uri, e);
			return "";
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				Log.w(TAG, "cannot close " + uri, e);
			}
		}
	}

	/**
	 * Opens the system crop screen on the image at path; the result Intent carries the cropped
	 * Bitmap as extra "data". Without freeRatio the crop is a square of at most 500 px.
	 */
	public static void startCrop(Activity activity, String path, int requestCode, boolean freeRatio) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(contentUriOf(activity, path), "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (!freeRatio) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 500);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			// no crop screen installed, or a file Uri this Android refuses to hand out
			Log.w(TAG, "cannot crop " + path, e);
		}
	}

	/** The media store Uri of the image at path, or a file Uri when it is not in the store. */
	private static Uri contentUriOf(Context context, String path) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(cursor.getLong(0)));
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "no media store entry for " + path, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Uri.fromFile(new File(path));
	}
}
