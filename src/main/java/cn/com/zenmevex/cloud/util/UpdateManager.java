/*
 * Downloads an APK from the given URL on a worker thread while a progress dialog shows the
 * percentage, then hands the file to the system installer. showDownloadDialog must run first,
 * because it creates the dialog and progress bar that the main-thread handler later updates or
 * dismisses. The worker reports only through handler messages. The dialog's cancel listener sets a
 * volatile flag that the read loop checks, so a cancelled download stops without an install or a
 * failure toast.
 */
package cn.com.zenmevex.cloud.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.widget.MyUpdateProgressDialog;
import cn.com.zenmevex.cloud.widget.NumberProgressBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk：显示下载进度，下载完成后交给系统安装
 */
public class UpdateManager {
	/**
	 * Message codes sent from the download thread to mHandler; for DOWN_UPDATE, arg1 carries the
	 * percent.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	/** 强制更新时下载框不可取消 */
	private boolean isForce;
	private MyUpdateProgressDialog progressDialog;
	private NumberProgressBar progressBar;
	private File apkFile;
	/**
	 * Written on the main thread by the cancel listener and read on the download thread, so
	 * volatile keeps the change visible to the loop.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Bound to the main looper so the progress bar, dialog and install intent are only touched on
	 * the UI thread, even though every message comes from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressBar.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				progressDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				progressDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl, boolean isForce) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.isForce = isForce;
	}

	/**
	 * Shows the progress dialog and starts the download on a worker thread.
	 */
	public void showDownloadDialog() {
		progressDialog = new MyUpdateProgressDialog(mContext);
		progressDialog.setCancle(!isForce);
		progressDialog.setCancleOutTouch(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});
		progressDialog.show();
		progressBar = (NumberProgressBar) progressDialog.getmDialogView()
				.findViewById(R.id.progressBar);
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		// The file name is fixed, so each download overwrites the previous file in the app's
		// external files folder.
		apkFile = new File(mContext.getExternalFilesDir(null), "mwallet.apk");
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				mHandler.sendEmptyMessage(DOWN_FAIL);
				return;
			}
			int length = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int lastPercent = -1;
			int read;
			while (!cancelled && (read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
				count += read;
				if (length > 0) {
					// Multiplying as long keeps count * 100 from overflowing int past about 21 MB;
					// e.g. 1,500,000 of 3,000,000 bytes gives 50. A message goes out only when the
					// whole percent changes, and none when the length is unknown.
					int percent = (int) (count * 100L / length);
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.obtainMessage(DOWN_UPDATE, percent, 0).sendToTarget();
					}
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			// After a cancel nothing is reported and the partial file stays.
			if (!cancelled) {
				mHandler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!cancelled) {
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		} finally {
			// Mainly for the exception path, where the explicit closes above were skipped.
			closeQuietly(fos);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 下载完成后交给系统安装
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
