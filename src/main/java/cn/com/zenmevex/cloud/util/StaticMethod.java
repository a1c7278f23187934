/*
 * Helpers for image files on external storage, plus bitmap utilities. Paths are built by appending
 * a fixed folder to the storage root from getSDCardPath, which yields an empty string when storage
 * is not mounted. saveBitmap writes JPEGs into either the tranferinfo or the sererinfo folder.
 * deleteFile and deleteImage empty folder trees, and isHaseFile checks whether sererinfo holds
 * anything. The screenshot and resize helpers work on Bitmaps only.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StaticMethod {
	/**
	 * 获取存储卡的路径
	 */
	private static File SDPath() {
		File SDFile =Environment.getExternalStorageDirectory();
		return SDFile;
	}
	/**
	 * 获取文件保存的路径
	 * 
	 * @return
	 */
	public static String saveFileName() {
		String path = "/doto/image/" + "tranferinfo/";
		return path;
	}

	/**
	 * 检测SDCard是否存在
	 * 
	 * @return
	 */
	public static boolean checkSD() {
		boolean bo=false;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)){
			bo=true;
		}
		return bo;
	}

	/**
	 * 获取SDCard的目录路径功能
	 * 
	 * @return
	 */
	private static String getSDCardPath() {
		File sdcardDir = null;
		// 判断SDCard是否存在
		boolean sdcardExist = checkSD();
		if (sdcardExist) {
			sdcardDir = SDPath();
		}
		// Returns "" instead of null so callers can concatenate the folder string without a null
		// check.
		return sdcardDir == null ? "" : sdcardDir.toString();

	}

	/**
	 * 照片文件名所用的日期格式
	 * 
	 * @return
	 */
	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");// 设置日期格式
		return df;
	}

	/**
	 * 删除本地所有图片文件
	 */
	public static void deleteFile(Context ctx) {
		// 判断SDCard是否存在
		boolean sdcardDir = checkSD();
		if (sdcardDir) {
			String savePath = getSDCardPath() + saveFileName();
			try {
				File fp = new File(savePath);
				if (fp.exists()) {
					File[] files = fp.listFiles();
					// Files directly in the folder are deleted; subfolders are emptied by
					// deleteImage, which recurses but leaves the folders themselves in place.
					for (File temp : files) {
						if (temp.isDirectory()) {
							deleteImage(temp);
						} else {
							temp.delete();
						}
					}
				}
			} catch (Exception e) {
				// Any exception during the walk only shows a toast; deletions already done stay
				// done.
				Toast.makeText(ctx, "文件删除失败", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(ctx, "SD卡不可用", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 将文件保存到本地SDcard功能
	 * 
	 * @param bitmap
	 * @param imageName文件名称
	 */
	public static void saveBitmap(Bitmap bitmap, Context ctx, String imageName,
			boolean pathBoolean) {
		boolean sdcardDir = checkSD();
		if (sdcardDir) {
			Bitmap bmp = bitmap;

			String savePath;
			// pathBoolean picks the folder: true uses saveFileName's tranferinfo folder, false the
			// sererinfo folder that isHaseFile checks.
			if (pathBoolean) {
				savePath = getSDCardPath() + saveFileName();
			} else {
				savePath = getSDCardPath() + "/doto/image/sererinfo/";
			}

			try {
				File fp = new File(savePath);
				// savePath ends in a slash, so a name of abc gives
				// root/doto/image/tranferinfo/abc.jpg; an existing file of that name is
				// overwritten by FileOutputStream.
				String filepath = savePath + imageName + ".jpg";
				File filename = new File(filepath);
				if (!fp.exists()) {
					fp.mkdirs();
				}
				if (!filename.exists()) {
					filename.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(filename);

				try {
					if (null != fos) {
						// Quality 10 on the 0–100 JPEG scale gives small files at heavy loss.
						bmp.compress(Bitmap.CompressFormat.JPEG, 10, fos);
						fos.flush();
					}
				} finally {
					// Closing in finally releases the file even when compress or flush throws; the
					// exception still reaches the outer catch and its toast.
					fos.close();
				}
				System.out.println("截屏文件已保存至SDCard/doto/image/下");

			} catch (Exception e) {
				System.out.println("文件保存失败！");
				Toast.makeText(ctx, "文件保存失败！", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(ctx, "SD卡不可用！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 获取屏幕截图
	 * 
	 * @param activity
	 * @return
	 */
	public static Bitmap getScreenBitmap(Activity activity) {
		// 获取屏幕宽高
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		View decorview = activity.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		// The returned bitmap comes from the decor view's drawing cache, which is enabled just
		// before the call.
		return decorview.getDrawingCache();
	}

	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// Each scale factor is target over source for its axis, so a 200x100 bitmap resized to
		// 100x100 gets 0.5 across and 1.0 down. The float cast keeps integer division from
		// truncating 0.5 to 0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * 原图片序列号处理
	 */
	private static String addQuery(String query) {
		// Increments a six-digit sequence and wraps to 000001, never 000000: "000041" becomes
		// "000042", and "999999" becomes "000001". Non-numeric input throws NumberFormatException.
		int integer = Integer.parseInt(query);
		integer++;
		if (integer == 1000000) {
			integer = 1;
		}
		DecimalFormat format = new DecimalFormat("000000");
		query = format.format(integer);
		return query;
	}

	/**
	 * Only builds the File for the tranferinfo folder; nothing is deleted here.
	 */
	public static File userDeleteImageFile() {
		String fileName = getSDCardPath() + saveFileName();
		return new File(fileName);
	}

	public static void deleteImage(File file) {
		// Does nothing when storage is unmounted or the folder is missing.
		if (checkSD()) {
			if (file.exists()) {
				File[] files = file.listFiles();
				for (File temp : files) {
					if (temp.isDirectory()) {
						deleteImage(temp);
					} else {
						temp.delete();
					}

				}

			}
		}
	}

	/**
	 * 判断文件目录是否有文件
	 * 
	 * @return
	 */
	public static boolean isHaseFile() {
		Boolean flag = false;
		// True only for an existing directory with at least one entry, file or subfolder; any
		// exception yields false.
		String filePath = getSDCardPath() + "/doto/image/sererinfo/";
		File path;
		try {
			path = new File(filePath);
			if (path.exists()) {
				if (path.isDirectory() && path.listFiles().length > 0) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
