package cn.com.zenmevex.cloud.asynctask;

import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.SetNewPasswordActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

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
		String passwordEncrypt = CryptUtils.encryptToMD5(CryptUtils
				.encryptToMD5(password) + "PASSWORD_SALT_PLACEHOLDER");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("PhoneNumber", phoneNumber);
		map.put("PasswordEncrypt", passwordEncrypt);
		map.put("MsgCode", msgCode);
		map.put("Md5Sign", CryptUtils.encryptToMD5("MsgCode=" + msgCode
				+ "PasswordEncrypt=" + passwordEncrypt + "PhoneNumber="
				+ phoneNumber + "YOUR_SIGN_KEY"));

		String requestParam = AES.encryptString1(Utils.setJson(map), "YOUR_AES_KEY_16B");
		try {
			HttpPost httpPost = new HttpPost("http://gw.payment-gateway.example/forgetPassword?appId=YOUR_APP_ID&version=2.2.1");
			httpPost.setEntity(new StringEntity(requestParam, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				resultString = AES.decryptString1(resultString, "YOUR_AES_KEY_16B");
				JSONObject resultJson = new JSONObject(resultString);
				if ("00".equals(resultJson.getString("ReturnCode"))) {
					return null;
				}
				return resultJson.getString("ReturnMsg");
			} else {
				return "服务器异常";
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return "网络异常，请稍候再试";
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
