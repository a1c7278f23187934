/*
 * Logs in again with a given phone number and password plus the session key kept by SysInfo.
 * doInBackground signs and encrypts the three values, posts them with 2000 ms connect and read
 * timeouts, and on ReturnCode "00" stores the new session key and the account fields from Data
 * back into SysInfo. onPostExecute hides the dialog and either toasts the error text or calls
 * LoginActivity.setPosType(null), so the task must be built with a LoginActivity.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.activity.LoginActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginAsyncTask extends BaseTask {
	private String PHONENUMBER;
	private String PASSWORD;
	private Dialog dialog;
	private Activity activity;
	private String type;

	public AutoLoginAsyncTask(Activity activity,String phoneNo, String Password) {
		super(activity);
		this.PHONENUMBER = phoneNo;
		this.PASSWORD = Password;
		this.activity=activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The current session key is read on the background thread and sent with the credentials.
		String SessionKey = SysInfo.getInfo().getSessionKey(activity);
		map.put("PhoneNumber", PHONENUMBER);
		map.put("PasswordEncrypt", PASSWORD);
		map.put("SessionKey",SessionKey);
		// Signed fields are in name order, PasswordEncrypt, PhoneNumber, SessionKey, joined with
		// no separators and followed by the fixed key text; this differs from the order used in
		// map.
		map.put("Md5Sign", CryptUtils.encryptToMD5(
				"PasswordEncrypt="+PASSWORD+
				"PhoneNumber="+PHONENUMBER+
				"SessionKey="+SessionKey+
				"YOUR_SIGN_KEY"));
		String requestParam = Utils.setJson(map);
		requestParam = AES.encryptString1(requestParam,
				"YOUR_AES_KEY");
		HttpClient client = null;
		try {
			// HttpPost对象
			HttpPost httpRequest = new HttpPost("http://gw.pay.example/autoLoginAppUsers?appId=YOUR_APP_ID&version=2.2.1");
			HttpEntity entity = new StringEntity(requestParam, HTTP.UTF_8);
			// Post参数放入请求对象中
			httpRequest.setEntity(entity);
			// HttpClient对象
			client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
			HttpResponse httpResp = client.execute(httpRequest);
			// A status other than 200 returns the server-error text without reading the body.
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String strRequest = EntityUtils.toString(httpResp.getEntity(),
						HTTP.UTF_8);
				String resultString = AES.decryptString1(strRequest,
						"YOUR_AES_KEY");
				// Parse failures in the reply return the JSON exception message itself, so the
				// user sees that text instead of the network-error one.
				try {
					JSONObject jo = new JSONObject(resultString);
					if (jo.get("ReturnCode").toString().equals("00")) {
						// The session key is saved before Data is read, so if a Data field is
						// missing the new key is kept but the account fields are not all updated.
						SysInfo.getInfo().putSessionKey(activity, jo.get("SessionKey").toString());
						 // Data is turned into text and parsed again as its own object holding
						 // account_no, merch_name, level, merch_state and merch_no.
						 JSONObject jo2= new JSONObject(jo.get("Data").toString());
						 SysInfo.getInfo().putAccountNo(activity, jo2.get("account_no").toString());
						 SysInfo.getInfo().putMerchName(activity, jo2.get("merch_name").toString());
						 SysInfo.getInfo().putLevel(activity, jo2.get("level").toString());
						 SysInfo.getInfo().putstate(activity, jo2.get("merch_state").toString());
						 SysInfo.getInfo().putMerchNo(activity, jo2.get("merch_no").toString());
					
						return null;
					} else {
						return jo.get("ReturnMsg").toString();
					}
				} catch (JSONException e) {
					return e.getMessage();
				}
			} else {
				return "服务器异常";
			}
		} catch (UnsupportedEncodingException e1) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {

		} finally {
			// Runs on every exit so the client's connections are released after each attempt.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Reached after any exception other than a JSON error inside the 200 branch; these
		// exceptions are not logged.
		return "网络异常，请稍候再试";

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		System.out.println("activity名字+"+activity.toString());
		// On success the cast to LoginActivity throws ClassCastException for any other activity.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			Log.v("LoginAsyncTask--", result);
		} else {
		  ((LoginActivity) activity).setPosType(null);
		}
	}

}
