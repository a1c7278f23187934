/*
 * Checks for and installs an app update. The caller sets the public fields newVersionCode,
 * newVersionName, downloadUrl and update, then calls ShowUpdateDialog. That method compares the
 * new code with the installed one and either asks the user, downloads at once, or calls the
 * listener's cancle. DownloaderApk shows a progress dialog and starts a worker thread that streams
 * downloadUrl to mwallet.apk on external storage. The thread posts percentages through mHandler
 * and then opens the package installer on the file.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.AppInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateUtils {
	private Activity mActivity;
	private ProgressDialog progressDialog;
	private String mTag;
	/**
	 * Parsed as an int in ShowUpdateDialog: 0 asks the user first, and any other number downloads
	 * without asking; it must be set before that call.
	 */
	public String update = null;
	private boolean mIsClickUpdate = false;

	public interface DialogListener {
		public void cancle();
	}

	/**
	 * 要升级到的新版信息
	 */
	private AppInfo apk;
	/**
	 * 获取到新版apk下载链接
	 */
	private String apkPath;
	/**
	 * 记录文件的容量
	 */
	private int contentLength = 0;

	private Context context;
	/**
	 * 当前更新进度
	 */
	private int currentsum = 0;
	/**
	 * Bound to the looper of the thread that creates this object. For what 0 the percentage
	 * arrives as a String and is parsed back to an int for setProgress.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// update
				String res = (String) msg.obj;
				System.out.println("当前长度:" + res);
				progressDialog.setProgress(Integer.parseInt(res));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @param act
	 * @param tag
	 *            TAG
	 * @param context
	 *            上下文
	 */
	public UpdateUtils(Activity act, String tag, Context context) {
		mActivity = act;
		mTag = tag;
		this.context = context;
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param listener
	 * @参数说明 update是否每次强制更新 mIsClickUpdate用户点击
	 */
	public void ShowUpdateDialog(final DialogListener listener,
			boolean isClickUpdate) {
		// newVersionCode must already hold a numeric string, or parseInt throws.
		int newVerCode = Integer.parseInt(newVersionCode);
		int currentVerCode = AppUtils.getVersionCode(mActivity);
		String currentVerName = AppUtils.getVersionName(mActivity);
		String tip = "发现新版本:" + newVersionName + " 是否更新?";

		final DialogUtils dialogUtils = new DialogUtils();
		// An equal or lower code means no update, so the listener's cancle runs directly, just as
		// when the user declines.
		if (newVerCode > currentVerCode) {
			if (Integer.parseInt(update) == 0) {
				// 需要弹出提示
				final AlertDialog dialog = dialogUtils.CreateDialog(mActivity,
						"版本更新提示", tip, "更新", "取消");
				dialogUtils.setDialogClickImp(new DialogUtils.DialogClickImp() {

					@Override
					public void ensure() {
						DownloaderApk();
						dialog.dismiss();
					}

					@Override
					public void cancel() {
						listener.cancle();
						dialog.dismiss();
					}
				});
			} else {
				DownloaderApk();
			}

		} else {
			// 没有新版本
			listener.cancle();

		}
	}

	/**
	 * 
	 * 开启线程下载文件
	 */
	public void DownloaderApk() {
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在升级...");
		// Max 100 matches the percentage values posted by getApkFromServer.
		progressDialog.setMax(100);
		progressDialog.setProgressDrawable(mActivity.getResources()
				.getDrawable(R.drawable.progress_dialog_style));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// getApkFromServer returns null when storage is unmounted or the download fails.
				// installApk then throws on the null file, and the catch only closes the dialog.
				File file = getApkFromServer(apkPath, progressDialog);
				try {
					installApk(file);
					progressDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.cancel();
				}
			}
		}.start();
	}

	/**
	 * 下载完成后启动应用
	 * 
	 * @param file
	 */
	public void installApk(File file) {
		Intent intent = new Intent();
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	public String downloadUrl;
	public String newVersionName;
	public String newVersionCode;

	private File getApkFromServer(String apkfile, ProgressDialog pd) {
		BufferedInputStream bis = null;
		boolean dlexist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		try {
			URL url;
			if (dlexist) {
				url = new URL(downloadUrl);
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Asking for identity encoding keeps the body uncompressed, so
					// getContentLength matches the bytes actually read.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.setConnectTimeout(5000);
					conn.connect();
					contentLength = conn.getContentLength();
					System.out.println("文件长度：" + contentLength);
					InputStream is = conn.getInputStream();
					try {
						File file = new File(Environment
								.getExternalStorageDirectory(),
								"mwallet.apk");
						FileOutputStream fos = new FileOutputStream(file);
						try {
							bis = new BufferedInputStream(is);
							byte[] buffer = new byte[1024];
							int len;
							int total = 0;
							while ((len = bis.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								total += len;
								// Multiplying by 100L before dividing keeps the arithmetic in long
								// and avoids int overflow on large files: 512,000 of 1,024,000
								// bytes gives 50.
								currentsum = (int) ((total * 100L) / contentLength);
								System.out.println("currentsum:" + currentsum);
								// One message is posted per buffer read of up to 1024 bytes.
								Message msg = mHandler.obtainMessage();
								msg.what = 0;
								msg.obj = currentsum + "";
								mHandler.sendMessage(msg);
							}
						} finally {
							fos.close();
						}
						bis.close();
						return file;
					} finally {
						is.close();
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// A null result means no file: storage not mounted, a malformed downloadUrl, or an I/O
		// failure during connect or copy.
		return null;
	}
}
