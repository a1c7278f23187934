/*
 * Resets the login password with an SMS code and needs no session. The plain password is hashed
 * twice, then sent with the phone number, the code and an MD5 signature as AES-encrypted JSON. A
 * null reply counts as success and closes the screen; any other reply is toasted.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.SetNewPasswordActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.util.LinkedHashMap;

/**
 * 忘记密码：凭短信验证码设置新的登录密码
 */
public class ForgotPwdAsyncTask extends BaseTask {
	private SetNewPasswordActivity mActivity;
	private String phoneNumber;
	private String password;
	private String msgCode;

	public ForgotPwdAsyncTask(SetNewPasswordActivity activity, String phoneNumber,
			String password, String msgCode, String inviteCode) {
		super(activity);
		this.mActivity = activity;
		this.phoneNumber = phoneNumber;
		this.password = password;
		this.msgCode = msgCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// The value sent is MD5(MD5(password) + fixed salt), so the plain password never leaves
		// the device.
		String passwordEncrypt = CryptUtils.encryptToMD5(CryptUtils
				.encryptToMD5(password) + "PASSWORD_SALT_PLACEHOLDER");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("PhoneNumber", phoneNumber);
		map.put("PasswordEncrypt", passwordEncrypt);
		map.put("MsgCode", msgCode);
		// The pairs are joined in alphabetical name order (MsgCode, PasswordEncrypt, PhoneNumber),
		// which differs from the map's insertion order.
		map.put("Md5Sign", CryptUtils.encryptToMD5("MsgCode=" + msgCode
				+ "PasswordEncrypt=" + passwordEncrypt + "PhoneNumber="
				+ phoneNumber + "YOUR_SIGN_KEY"));

		String requestParam = AES.encryptString1(Utils.setJson(map), "YOUR_AES_KEY_16B");
		return postForReturnMsg("http://gw.payment-gateway.example/forgetPassword?appId=YOUR_APP_ID&version=2.2.1", requestParam);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "密码重置成功，请使用新密码登录", Toast.LENGTH_LONG).show();
			mActivity.goBack();
		}
	}
}
