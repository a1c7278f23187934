/*
 * Shows the app name with its version and offers three actions: going back, opening the dialer,
 * and checking for an update. An update check runs CheckAppVersionForSHQBAsyncTask, whose result
 * reaches a Handler that stores the download URL in downUrl and calls setDialog with a forced or
 * optional flag, or shows a toast when already current. The dialog's positive button then opens
 * UpdateManager's download dialog with that stored URL, so downUrl has to be set before setDialog
 * runs. Declining a forced update ends the whole process.
 */
package cn.com.zenmevex.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.CheckAppVersionForSHQBAsyncTask;
import cn.com.zenmevex.cloud.bean.CheckResourceVersionResult;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.mwallet.MyApplication;
import cn.com.zenmevex.cloud.util.AppUtils;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.UpdateManager;
import cn.com.zalrefen.mydialog.BaseDialog;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

public class AboutHrtActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_updateApk,ll_tell;
	private Button bt_about_back;
	private String returnMsg = null;
	private TextView tv_versionname;
	public BaseDialog wheeldialog;
	private MyAlertDialog myAlertDialog;
	private CheckResourceVersionResult checkResourceVersionResult;
	private UpdateManager manager;
	private String versionName;
	private String versionCode;
	/**
	 * Set by the version-check handler just before setDialog and read later in the dialog
	 * callback; stays null until a check reports an update.
	 */
	private String downUrl;
	private TextView tv_tell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_hrt_layout);
		initView();

	}

	private void initView() {
		ll_updateApk = (LinearLayout) findViewById(R.id.ll_updateApk);
		ll_tell = (LinearLayout) findViewById(R.id.ll_tell);
		bt_about_back = (Button) findViewById(R.id.bt_about_back);
		tv_versionname = (TextView) findViewById(R.id.tv_versionname);
		String versionName = AppUtils.getVersionName(this);
		// The label is the app name followed directly by the installed version name, with no
		// separator.
		tv_versionname.setText(getString(R.string.app_name)+versionName);
		ll_updateApk.setOnClickListener(this);
		ll_tell.setOnClickListener(this);
		bt_about_back.setOnClickListener(this);
		
	}
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	private void Call() {
		//利用intent启动拨打电话
		Intent intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:5550100")); 
	    startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_about_back:
			onBackPressed();
			break;
		case R.id.ll_updateApk:
			// The Handler is created inside onClick on the main thread, so handleMessage also runs
			// there and can show dialogs and toasts directly.
			CheckAppVersionForSHQBAsyncTask checkAppVersionForSHQBAsyncTask = new CheckAppVersionForSHQBAsyncTask(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String actionType;
					// The message must carry a CheckResourceVersionResult under "returnData"; its
					// action type picks forced update (_02), optional update (_01) or up to date
					// (_00), and any other value does nothing.
					checkResourceVersionResult = (CheckResourceVersionResult) msg.getData().getSerializable("returnData");
					actionType = checkResourceVersionResult.getBody().getActionType();
					if (actionType.equals("Action_CheckResourceVersion_02")) {
						//强制更新
						downUrl = checkResourceVersionResult.getBody().getUpdateContent().getUrl();
						setDialog(true, checkResourceVersionResult.getBody().getUpdateContent().getContent());

					} else if (actionType.equals("Action_CheckResourceVersion_01")) {
						// 可选升级
						downUrl = checkResourceVersionResult.getBody().getUpdateContent().getUrl();
						setDialog(false, checkResourceVersionResult.getBody().getUpdateContent().getContent());

					} else if (actionType.equals("Action_CheckResourceVersion_00")) {
						ToastUtils.show(AboutHrtActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT);
					}

				}
			});
			// SERIAL_EXECUTOR runs queued tasks one at a time, so repeated taps line up checks
			// instead of running them in parallel.
			checkAppVersionForSHQBAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

			break;
		case R.id.ll_tell:
			Call();
			break;

		default:
			break;
		}

	}

	/**
	 * 升级的Dialog
	 */
	private void setDialog(boolean isForceUpdate, String updateContent) {
		String tip = updateContent;
		// Both branches build the same dialog with the update text; only the negative button
		// differs, closing the dialog for an optional update and exiting the app for a forced one.
		if (isForceUpdate == false) {
			myAlertDialog = new MyAlertDialog(AboutHrtActivity.this);
			myAlertDialog.setTextPositiveButton("更新");
			myAlertDialog.setTextNegativeButton("取消");
			myAlertDialog.setMsg(tip);
			myAlertDialog.setCancle(false);
			myAlertDialog.setCancleOutTouch(false);
			myAlertDialog.setCallback(new DialogCallBack() {
				
				@Override
				public void onClick(int type) {
					// Dismissing first clears this dialog before the download dialog opens or the
					// process ends.
					myAlertDialog.dismiss();
					switch (type) {
					// 确定
					case 48:
						manager = new UpdateManager(AboutHrtActivity.this, downUrl, true);
						manager.showDownloadDialog();
						break;
					// 取消
					case 49:
						break;
					}
				}
			});
		} else {
			myAlertDialog = new MyAlertDialog(AboutHrtActivity.this);
			myAlertDialog.setTextPositiveButton("更新");
			myAlertDialog.setTextNegativeButton("退出");
			myAlertDialog.setMsg(tip);
			myAlertDialog.setCancle(false);
			myAlertDialog.setCancleOutTouch(false);
			myAlertDialog.setCallback(new DialogCallBack() {
				
				@Override
				public void onClick(int type) {
					myAlertDialog.dismiss();
					switch (type) {
					// 确定
					case 48:
						manager = new UpdateManager(AboutHrtActivity.this, downUrl, true);
						manager.showDownloadDialog();
						break;
					// 退出
					case 49:
						// exitsApp runs before the process is killed, so refusing a forced update
						// leaves nothing of the app running.
						MyApplication.getInstance().exitsApp();
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					}
				}
			});
		}
		// One show call covers both branches; myAlertDialog is replaced on every call, so the
		// callbacks dismiss the latest dialog.
		myAlertDialog.show();
	}

}
