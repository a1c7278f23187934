/*
 * Resets the current user's pay password, authorised by a message code, and reports the result.
 * doInBackground builds a map from the SysInfo phone number, the new password and the code. It
 * signs the three values, AES-encrypts the JSON and posts it through HTTPClient. A null return
 * means success: a short toast is shown and the activity finishes. Otherwise the returned text is
 * toasted and the screen stays open, so the user can try again.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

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

public class ResetPayPasswordAsyncTask extends BaseTask {
	private Dialog dialog;
	private String payPassword;
	private String msgCode;

	public ResetPayPasswordAsyncTask(Activity activity, String payPassword,
			String msgCode) {
		super(activity);
		this.payPassword = payPassword;
		this.msgCode = msgCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String merch_user = SysInfo.getInfo().getPhoneNumber(activity);
		map.put("merch_user", merch_user);
		map.put("pay_password", payPassword);
		map.put("msg_code", msgCode);

		// The signature uses alphabetical key order plus the salt: merch_user, then msg_code, then
		// pay_password. With user 138 and code 42 the string starts "merch_user=138msg_code=42…".
		String md5sign = CryptUtils.encryptToMD5("merch_user=" + merch_user
				+ "msg_code=" + msgCode + "pay_password=" + payPassword
				+ "YOUR_SIGN_SALT");
		map.put("Md5Sign", md5sign);
		String requestParamValue = Utils.setJson(map);
		requestParamValue = AES.encryptString1(requestParamValue, "YOUR_AES_KEY_HEX");
		try {
			String resultString = HTTPClient.httpPost("http://gw.wallet-gateway.example/resetPayPassword?appId=YOUR_APP_ID&version=2.2.1",requestParamValue);
			Log.i("123", "充值支付密码(忘记):" + resultString);
			// An empty reply is not parsed and ends at the server-error return.
			if (!"".equals(resultString)) {
				JSONObject result = new JSONObject(resultString);
				String ReturnCode = result.getString("ReturnCode").toString();
				// Only 00 is success; other codes return the server's ReturnMsg text.
				if ("00".equals(ReturnCode)) {
					return null;
				} else {
					return result.getString("ReturnMsg").toString();
				}
			}
		} catch (ClientProtocolException e) {
			// Failures are logged and fall through to the generic server-error text.
			Log.e("ResetPayPasswordAsyncTask", "resetPayPassword request failed", e);
		} catch (IOException | JSONException e) {
			Log.e("ResetPayPasswordAsyncTask", "resetPayPassword request failed", e);
		}
		// Shared result for an empty reply and for every logged exception.
		return "服务器异常";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			ToastUtils.showShort(activity, result);
		} else {
			ToastUtils.showShort(activity, "修改支付密码成功");
			activity.finish();
		}
	}
}
