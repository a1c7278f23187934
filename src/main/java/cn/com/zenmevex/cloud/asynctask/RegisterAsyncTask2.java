/*
 * Registers a user by AES-encrypting a request string that RegisterActivity2 has already built and
 * posting it to the registration endpoint. It uses its own DefaultHttpClient instead of the shared
 * HTTPClient helper. The reply body is AES-decrypted with the same key and parsed as JSON.
 * doInBackground returns null for success or an error text. onPostExecute then either toasts that
 * text, or congratulates the user and calls goBack on the activity.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.RegisterActivity2;
import cn.com.zenmevex.cloud.util.AES;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAsyncTask2 extends BaseTask {
	private final static String TAG = "RegisterAsyncTask2";
	public Dialog dialog;
	private String requestParam;
	private RegisterActivity2 mActivity;

	public RegisterAsyncTask2(RegisterActivity2 activity, String requestParam) {
		super(activity);
		this.mActivity = activity;
		this.requestParam = requestParam;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// 加密
		requestParam = AES.encryptString1(requestParam, "YOUR_AES_KEY_HEX");
		HttpPost httpPost = null;
		HttpClient httpClient = null;
		try {
			httpPost = new HttpPost("http://gw.wallet-gateway.example/registerAppUsers?appId=YOUR_APP_ID&version=2.2.1");
			httpPost.setEntity(new StringEntity(requestParam, "UTF-8"));
			httpClient = new DefaultHttpClient();
			// Connect and read timeouts are both 2 × 1000 = 2000 ms. A slower server raises an
			// IOException subtype, which is reported as a network error.
			httpClient.getParams().setParameter("http.connection.timeout", 2 * 1000);
			httpClient.getParams().setParameter("http.socket.timeout", 2 * 1000);
			HttpResponse resp = httpClient.execute(httpPost);
			// Any status other than 200 returns the server-error text without reading the body.
			if (resp.getStatusLine().getStatusCode() != 200) {
				return "服务器异常";
			}
			String RCODE = AES.decryptString1(
					EntityUtils.toString(resp.getEntity(), "UTF-8"), "YOUR_AES_KEY_HEX");
			System.out.println("注册result:" + RCODE);
			try {
				JSONObject result = new JSONObject(RCODE);
				String ReturnCode = result.get("ReturnCode").toString();
				// Only ReturnCode 00 is success; any other code returns the server's ReturnMsg.
				if (ReturnCode.equals("00")) {
					return null;
				} else {
					return result.getString("ReturnMsg").toString();
				}
			} catch (JSONException e) {
				return "服务器异常";
			}
		} catch (ClientProtocolException e) {
			return "服务器异常";
		} catch (IOException e) {
			return "网络连接出错，请检查您的网络";
		} catch (Exception e) {
			return "未知错误";
		} finally {
			// Runs on every exit path, including the early non-200 return. The null check covers
			// failures thrown before the client is created, such as building the HttpPost or its
			// entity.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mActivity, "恭喜您，注册成功!", Toast.LENGTH_LONG).show();
			mActivity.goBack();
		}
	}
}
