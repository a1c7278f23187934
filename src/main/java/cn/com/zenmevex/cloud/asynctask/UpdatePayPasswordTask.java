/*
 * Changes the payment password of the stored merchant user, with the wheel dialog shown while it
 * runs. doInBackground sends the old and new passwords with an MD5 signature, AES-encrypted,
 * through HTTPClient.httpPost. It returns null for ReturnCode "00" and the server's ReturnMsg for
 * other codes. An empty reply or any caught exception gives a generic server-error message.
 * onPostExecute dismisses the dialog, toasts the message on failure, and on success toasts a
 * confirmation and finishes the activity.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePayPasswordTask extends BaseTask {
	private String oldPayPassword;
	private String newPayPassword;
	private Dialog dialog;
	/**
	 * This field hides the activity inherited from BaseTask and is given the same activity.
	 */
	private Activity activity;

	public UpdatePayPasswordTask(Activity mAty, String oldPayPassword,
			String newPayPassword) {
		super(mAty);
		activity = mAty;
		this.oldPayPassword = oldPayPassword;
		this.newPayPassword = newPayPassword;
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
		map.put("pay_password", oldPayPassword);
		map.put("new_pay_password", newPayPassword);
		// The signature lists the fields in alphabetical key order (merch_user, new_pay_password,
		// pay_password), which differs from the map's insertion order, and ends with a fixed key.
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_user=" + number
				+ "new_pay_password=" + newPayPassword + "pay_password="
				+ oldPayPassword + "SIGN_KEY_PLACEHOLDER"));
		String requestParam = Utils.setJson(map);
		requestParam = AES.encryptString1(requestParam, "AES_KEY_PLACEHOLDER");
		try {
			
			String str = HTTPClient.httpPost("http://gw.pay-gateway.example/updatePayPassword?appId=APP_ID_PLACEHOLDER&version=2.2.1", requestParam);
			Log.i("123", "重置交易密码:" + str);
			// An empty response skips parsing and returns the server-error message.
			if(!"".equals(str)){
				JSONObject jsonObject = new JSONObject(str);
				String code = jsonObject.getString("ReturnCode").toString();
				if ("00".equals(code)) {
					return null;
				}
				// Any code other than "00" returns ReturnMsg; a reply missing that key throws
				// JSONException, which also ends in the server-error message.
				return jsonObject.getString("ReturnMsg").toString();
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
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {

			Toast.makeText(activity, "设置交易密码成功", Toast.LENGTH_LONG).show();
			// Only success closes the screen; on failure the user stays on it to retry.
			activity.finish();
		}
	}

}
