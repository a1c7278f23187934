/*
 * Startup screen that asks CheckAppVersionForSHQBAsyncTask whether an update exists, then routes
 * on the action type in its reply. A forced update shows a dialog whose only choices are
 * downloading or exiting the process. A soft update lets the user cancel and continue, and any
 * other reply goes straight on. Continuing opens the guide screen on the first run and the login
 * screen otherwise, then records that the first run is over.
 */
package cn.com.zenmevex.cloud.mwallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.asynctask.CheckAppVersionForSHQBAsyncTask;
import cn.com.zenmevex.cloud.asynctask.UpdateApkAsyncTask;
import cn.com.zenmevex.cloud.bean.CheckResourceVersionResult;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.ClutterMethod;
import cn.com.zenmevex.cloud.util.UpdateManager;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;
import cn.jpush.android.api.InstrumentedActivity;

public class WelcomeActivity extends InstrumentedActivity {
	public float newVersion;
	private UpdateManager manager;
	private MyAlertDialog myAlertDialog;
	private boolean isChoose = false;
	private UpdateApkAsyncTask mApkAsyncTask;
	private ProgressDialog progressDialog;
	private String downUrl;
	private String verNo;
	public static boolean netisOk = false;
	private CheckResourceVersionResult checkResourceVersionResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		System.out.println("welcome.....测试1");
		// The handler is created on the UI thread, so the dialog and the navigation in
		// handleMessage run there; the reply is read from the Bundle key returnData as a
		// serialized CheckResourceVersionResult.
		CheckAppVersionForSHQBAsyncTask checkAppVersionForSHQBAsyncTask = new CheckAppVersionForSHQBAsyncTask(
				WelcomeActivity.this, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Bundle b = msg.getData();
						checkResourceVersionResult = (CheckResourceVersionResult) b
								.getSerializable("returnData");
						String actionType=checkResourceVersionResult.getBody().getActionType();
						// Both update branches store downUrl before building the dialog, because
						// the dialog callback reads that field when the user chooses to update.
						if(actionType.equals("Action_CheckResourceVersion_02")){ //强制更新
							downUrl=checkResourceVersionResult.getBody().getUpdateContent().getUrl();
							setDialog(true,checkResourceVersionResult.getBody().getUpdateContent().getContent());
						}else if(actionType.equals("Action_CheckResourceVersion_01")){//软更新
							downUrl=checkResourceVersionResult.getBody().getUpdateContent().getUrl();
							setDialog(false,checkResourceVersionResult.getBody().getUpdateContent().getContent());
						}else{//查询失败或不用更新 
							goToNextPage();
						}
						
					}
		});
		// SERIAL_EXECUTOR queues this task behind the process's other serial tasks instead of
		// running it in parallel.
		checkAppVersionForSHQBAsyncTask.executeOnExecutor(
				AsyncTask.SERIAL_EXECUTOR, new Void[0]);
	}
	
	private void setDialog(boolean isForceUpdate,String updateContent){
		String tip = ClutterMethod.ReplaceBridge(updateContent);
		if(!isForceUpdate){//不强制更新
			myAlertDialog = new MyAlertDialog(this);
			myAlertDialog.setTextPositiveButton("更新");
			myAlertDialog.setTextNegativeButton("取消");
			myAlertDialog.setMsg(tip);
			myAlertDialog.setCancle(false);
			myAlertDialog.setCancleOutTouch(false);
			myAlertDialog.setCallback(new DialogCallBack() {
				@Override
				public void onClick(int type) {
					// The dialog is dismissed before the choice is acted on, so it does not remain
					// over the download dialog or the next screen.
					myAlertDialog.dismiss();// 隐藏对话框
					switch (type) {
					case 48:// 确定
						manager = new UpdateManager(WelcomeActivity.this, downUrl,
								true);
						// Choosing to update starts the download through UpdateManager and does
						// not call goToNextPage, so the welcome screen stays in place.
						manager.showDownloadDialog();
						break;
					case 49:// 取消
						goToNextPage();
						break;
					default:
						break;
					}

				}
			});
		}else{//强制更新
			myAlertDialog = new MyAlertDialog(this);
			myAlertDialog.setTextPositiveButton("更新");
			myAlertDialog.setTextNegativeButton("退出");
			myAlertDialog.setMsg(tip);
			myAlertDialog.setCancle(false);
			myAlertDialog.setCancleOutTouch(false);
			myAlertDialog.setCallback(new DialogCallBack() {
				@Override
				public void onClick(int type) {
					myAlertDialog.dismiss();// 隐藏对话框
					switch (type) {
					case 48:// 确定
						manager = new UpdateManager(WelcomeActivity.this, downUrl,
								true);
						manager.showDownloadDialog();
						break;
					case 49:// 退出
						finish();
						// Finishing alone would leave the process alive; killing it stops the app
						// when the user refuses the forced update.
						android.os.Process.killProcess(android.os.Process.myPid()); 
						break;
					default:
						break;
					}

				}
			});
			
		}

		
		myAlertDialog.show();
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mApkAsyncTask != null) {
			if (mApkAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				mApkAsyncTask.cancel(true);
			}
		}
	}



	public void goToNextPage() {
		// Reads the first-run flag from SysInfo; true sends the user to GuaidActivity and false to
		// LoginActivity.
		Boolean isFrist = SysInfo.getInfo().getIsFrist(this);
		if (isFrist) {
			Intent intnet = new Intent(this, GuaidActivity.class);
			startActivity(intnet);
		} else {
			Intent intnet = new Intent(this, LoginActivity.class);
			startActivity(intnet);
		}
		// Finishes the welcome screen so that back from the next screen does not return here, then
		// clears the first-run flag so that later launches go to login.
		finish();
		// 写入保存状态
		SysInfo.getInfo().putIsFrist(this, false);
	}

}
