/*
 * Checks the server for a newer app version, then either offers the update or moves on to the
 * guide or login screen. doInBackground posts to AppConfig.getNewVerCode and copies versionCode,
 * versionName, downUrl and update from the JSON reply into the shared UpdateUtils. On failure it
 * fills UpdateUtils with the installed version and update "0" instead, so onPostExecute finds
 * nothing newer and simply continues. onPostExecute compares the installed version code with the
 * parsed one and shows an optional or a forced update dialog. goToNextPage picks the next screen
 * from the first-run flag, finishes this activity and clears the flag.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.GuaidActivity;
import cn.com.zenmevex.cloud.util.AppUtils;
import cn.com.zenmevex.cloud.util.UpdateManager;
import cn.com.zenmevex.cloud.util.UpdateUtils;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApkAsyncTask extends BaseTask {
	/**
	 * The manager is created only when the user accepts an update.
	 */
	private UpdateManager manager;
	private MyAlertDialog myAlertDialog;
	private Context context;
	private UpdateUtils mUtils;

	/**
	 * This field hides the activity inherited from BaseTask; goToNextPage finishes this one.
	 */
	private Activity activity;

	/**
	 * context shows the dialogs and starts activities, while act is the one finished; updateUtils
	 * is written in the background and read on the UI thread afterwards.
	 */
	public UpdateApkAsyncTask(Activity act,Context context,UpdateUtils updateUtils) {
		super(act);
		this.activity=act;
		this.context = context;
		this.mUtils = updateUtils;
	}

	/**
	 * Left empty, so no dialog is shown while the version is checked.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {
		String msg = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(AppConfig.getNewVerCode);
			// Both the connect and read timeouts are 10000 ms, so an unreachable server fails
			// after about ten seconds and falls into the fallback below.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得服务器返回json串
				String resultString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				System.out.println("更新返回:"+resultString);
				// msg holds the raw reply even on success; onPostExecute ignores it and decides
				// from mUtils alone.
				msg = resultString;
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					String versionCode = jsonObject.get("versionCode").toString();
					if(versionCode==null){
						mUtils.newVersionCode=AppUtils.getVersionCode(context)+"";
						mUtils.newVersionName=AppUtils.getVersionName(context);
						mUtils.update="0";
						return msg;
					}
					
					// All four keys are required; if one is missing, the catch below overwrites
					// any fields already copied with the fallback values.
					mUtils.newVersionCode = jsonObject.getString("versionCode");
					mUtils.newVersionName = jsonObject.getString("versionName");
					mUtils.downloadUrl=jsonObject.getString("downUrl");
					mUtils.update=jsonObject.getString("update");
					
				} catch (JSONException e) {
					// The fallback reports the installed version code, so the comparison in
					// onPostExecute finds nothing newer; for example, installed 12 against "12"
					// gives 12 < 12, which is false.
					mUtils.newVersionCode=AppUtils.getVersionCode(context)+"";
					mUtils.newVersionName=AppUtils.getVersionName(context);
					mUtils.update="0";
					msg = e.getMessage();
				}
				
			}else{
				msg = "服务器异常";
				mUtils.newVersionCode=AppUtils.getVersionCode(context)+"";
				mUtils.newVersionName=AppUtils.getVersionName(context);
				mUtils.update="0";
			}
			
		} catch (Exception e) {
			// Connection failures and any other exception get the same fallback, with the
			// exception's message as the result.
			mUtils.newVersionCode=AppUtils.getVersionCode(context)+"";
			mUtils.newVersionName=AppUtils.getVersionName(context);
			mUtils.update="0";
			msg = e.getMessage();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return msg;
	}

	/**
	 * This runs on the UI thread after the check; Integer.parseInt requires newVersionCode to be a
	 * decimal integer string.
	 */
	@Override
	protected void onPostExecute(String result) {
		
		//当前版本VersionCode
		if(AppUtils.getVersionCode(context)<Integer.parseInt(mUtils.newVersionCode)){
			//需要升级
			StringBuilder sb=new StringBuilder();
			// The prompt joins a fixed heading, the server's versionName and a fixed question into
			// one message.
			sb.append("发现新版本:");
			sb.append(mUtils.newVersionName+","+"是否更新?") ;
			
			//update 是否强制更新 ，0：不强制 1：强制
			if("0".equals(mUtils.update)){
				//不强制升级
				myAlertDialog = new MyAlertDialog(context);
				// For an optional update, the negative button cancels and continues to the next
				// page.
				myAlertDialog.setTextPositiveButton("更新");
				myAlertDialog.setTextNegativeButton("取消");
				myAlertDialog.setMsg(sb.toString());
				myAlertDialog.setCallback(new DialogCallBack() {
					
					@Override
					public void onClick(int button) {
						// The dialog closes before either button's action runs.
						myAlertDialog.dismiss();
						switch (button) {
						case '0':
							// Button '0' starts the download from downloadUrl through a new
							// UpdateManager.
							manager = new UpdateManager(context,mUtils.downloadUrl,true);
							manager.showDownloadDialog();
							break;
						case '1':
							//取消
							goToNextPage();
							UpdateApkAsyncTask.this.isCancelled();
							break;
						default:
							break;
						}
					}
				});
			}else{
				//强制升级
				myAlertDialog = new MyAlertDialog(context);
				// For a forced update, the negative button exits instead of continuing, so the app
				// cannot go further without updating.
				myAlertDialog.setTextPositiveButton("更新");
				myAlertDialog.setTextNegativeButton("退出");
				myAlertDialog.setMsg(sb.toString());
				myAlertDialog.setCallback(new DialogCallBack() {
					
					@Override
					public void onClick(int button) {
						myAlertDialog.dismiss();
						switch (button) {
						case '0':
							manager = new UpdateManager(context,mUtils.downloadUrl,true);
							manager.showDownloadDialog();
							break;
						// Button '1' kills the app's own process.
						case '1':
							//退出
							Process.killProcess(Process.myPid());
							
							break;
						default:
							break;
						}
					}
				});
			}
			// The dialog is shown only on the newer-version path; otherwise the code goes straight
			// to the next page.
			myAlertDialog.show();
		}else{
			//不需要升级
			goToNextPage();
			UpdateApkAsyncTask.this.isCancelled();
		}
	}

	/**
	 * On first run this opens GuaidActivity, and on later runs LoginActivity.
	 */
	public void goToNextPage(){
		Boolean isFrist=SysInfo.getInfo().getIsFrist(context);
		
		if(isFrist){
			Intent intnet=new Intent(context, GuaidActivity.class);
			context.startActivity(intnet);
		}else{
			Intent intnet=new Intent(context, LoginActivity.class);
			context.startActivity(intnet);
			
		}
		activity.finish();
		// The flag is cleared only after the branch choice, so this launch still sees the
		// first-run value and the guide appears once.
		SysInfo.getInfo().putIsFrist(context, false);
	}
	
}
