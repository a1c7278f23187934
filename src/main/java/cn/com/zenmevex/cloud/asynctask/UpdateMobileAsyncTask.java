/*
 * Changes the bound phone number of the current merchant user and, on success, sends the user to
 * log in again. doInBackground builds the user, new mobile and SMS code fields plus an MD5
 * signature, encrypts the JSON and posts it through HTTPClient.httpPost. It returns null when
 * ReturnCode is "00" and the server's ReturnMsg for other codes. An empty reply or any caught
 * exception gives a generic server-error message. onPostExecute dismisses the wheel dialog, then
 * either toasts the error or saves the new number and opens the login screen.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import cn.com.zenmevex.cloud.activity.ChangePhoneNumActivity;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileAsyncTask extends BaseTask {
	private String newNumber;
	private String code;
	private Dialog dialog;

	/**
	 * number is the new phone number and code the SMS verification code; both are sent as given.
	 */
	public UpdateMobileAsyncTask(Activity mAty, String number, String code) {
		super(mAty);
		activity = mAty;
		newNumber = number;
		this.code = code;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String number = SysInfo.getInfo().getPhoneNumber(activity);
		map.put("merch_user", number);
		map.put("mobile", newNumber);
		map.put("msg_code", code);
		// The signature input joins the key=value pairs with no separators, in the order
		// merch_user, mobile, msg_code, followed by a fixed key; changing any value or that order
		// changes the digest.
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_user=" + number + "mobile=" + newNumber
				+ "msg_code=" + code + "SIGN_KEY_PLACEHOLDER"));

		String requestParam = Utils.setJson(map);
		// The AES key is passed directly here, not through encryptToMD5 as in the form-posting
		// tasks.
		requestParam = AES.encryptString1(requestParam, "AES_KEY_PLACEHOLDER");
		try {
			
			String str = HTTPClient.httpPost("http://gw.pay-gateway.example/updateMobile?appId=APP_ID_PLACEHOLDER&version=2.2.1", requestParam);
			Log.i("123", "修改绑定手机号:" + str);
			// An empty response skips parsing and falls through to the server-error return.
			if(!"".equals(str)){
				JSONObject jsonObject = new JSONObject(str);
				// This local code hides the SMS code field, which was already used above.
				String code = jsonObject.getString("ReturnCode").toString();
				if ("00".equals(code)) {
					return null;
				} else {
					return jsonObject.getString("ReturnMsg").toString();
				}
			}
				
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (JSONException e) {

		}
		// 响应为空或请求出错
		return "服务器异常";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			ToastUtils.showShort(activity, result);
		} else {

			// 成功后保存手机号
			SysInfo.getInfo().putPhoneNumber(activity, newNumber);
			//改手机号，修改是否记住密码状态
			SysInfo.getInfo().putIsRemember(activity, false);
			// The new number is saved and the remember flag set to false before this toast, so the
			// next login starts without the remembered state.
			ToastUtils.showShort(activity, "修改绑定手机号码成功,请重新登录");

			Intent intent = new Intent(activity,
					ChangePhoneNumActivity.class);
			// RESULT_OK is reported to the caller first; the variable is then reused for the
			// login-screen intent.
			activity.setResult(Activity.RESULT_OK, intent);
			
			intent = new Intent(activity, LoginActivity.class);//跳转到登录界面
			activity.startActivity(intent);
			
			// The activity finishes only after the login screen has been started.
			activity.finish();
		}
	}

}
