/*
 * Sends a password change for the logged-in user to the gateway as a background task; the old and
 * new password values go out as passed in, along with the stored phone number and session key.
 * doInBackground builds an ordered map, adds an MD5 signature, AES-encrypts the JSON and posts it
 * through postForReturnMsg. onPostExecute handles a null result as success: it stores the new
 * password value and leaves the screen. Any other result is shown as the error text.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.ChangePwdActivity2;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.util.LinkedHashMap;

/**
 * 修改登录密码（原密码、新密码均为加盐后的MD5）
 */
public class ForgetPasswordAcsyTask extends BaseTask {
	private ChangePwdActivity2 mActivity;
	private String oldPassword;
	private String newPassword;

	public ForgetPasswordAcsyTask(ChangePwdActivity2 activity, String oldPassword, String newPassword) {
		super(activity);
		this.mActivity = activity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String phoneNumber = SysInfo.getInfo().getPhoneNumber(mActivity);
		String sessionKey = SysInfo.getInfo().getSessionKey(mActivity);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("PhoneNumber", phoneNumber);
		map.put("OldPasswordEncrypt", oldPassword);
		map.put("NewPasswordEncrypt", newPassword);
		map.put("SessionKey", sessionKey);
		// The signed text joins name=value pairs in alphabetical name order (NewPasswordEncrypt,
		// OldPasswordEncrypt, PhoneNumber, SessionKey), not in map order, so any field change must
		// update both the map and this string.
		map.put("Md5Sign", CryptUtils.encryptToMD5("NewPasswordEncrypt=" + newPassword
				+ "OldPasswordEncrypt=" + oldPassword + "PhoneNumber=" + phoneNumber
				+ "SessionKey=" + sessionKey + "YOUR_SIGN_KEY"));

		String requestParam = AES.encryptString1(Utils.setJson(map), "YOUR_AES_KEY_16B");
		return postForReturnMsg("http://gw.payment-gateway.example/updatePassword?appId=YOUR_APP_ID&version=2.2.1", requestParam);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// A non-null result is the message to show, and nothing is saved.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {
			// 记住的登录用新密码
			SysInfo.getInfo().putPassWord(mActivity, newPassword);
			Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();
			mActivity.goBack();
		}
	}
}
