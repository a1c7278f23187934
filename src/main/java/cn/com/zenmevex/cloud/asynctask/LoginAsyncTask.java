/*
 * Logs a merchant in with phone number and password and stores the returned session and merchant
 * details in SysInfo. doInBackground signs and encrypts the credentials and posts them as the raw
 * body with 3000 ms connect and socket timeouts. It then decrypts the reply and returns null on
 * success or a message to show. onPostExecute closes the spinner opened in onPreExecute, then
 * either toasts the message or calls setPosType on the activity, which must be a LoginActivity.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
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
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends BaseTask {
	private String PHONENUMBER;
	private String PASSWORD;
	private Activity activity;

	public LoginAsyncTask(Activity activity, String PHONENUMBER,
			String PASSWORD) {
		super(activity);
		this.PHONENUMBER = PHONENUMBER;
		this.PASSWORD = PASSWORD;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("PhoneNumber", PHONENUMBER);// 添加手机号
		map.put("PasswordEncrypt", PASSWORD);// 添加密码
		// The signed text lists the fields in alphabetical key order followed by the salt, e.g.
		// phone 13800000000 and password abc give "PasswordEncrypt=abcPhoneNumber=13800000000"
		// plus the salt.
		map.put("Md5Sign", CryptUtils.encryptToMD5("PasswordEncrypt="+PASSWORD+"PhoneNumber="+PHONENUMBER+"MD5_SALT_PLACEHOLDER"));// 签名
		String model = Utils.setJson(map);
		// 登录AES加密
		model = AES.encryptString1(model, "AES_KEY_PLACEHOLDER");
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost hPost = new HttpPost("http://gateway.example/loginAppUsers?appId=APP_ID_PLACEHOLDER&version=2.2.1");
			StringEntity entity = new StringEntity(model, "UTF-8");
			hPost.setEntity(entity);
			client.getParams()
					.setParameter("http.connection.timeout", 3000);
			client.getParams().setParameter("http.socket.timeout",
					3000);
			HttpResponse response = client.execute(hPost);
			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				String backString = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				String result = AES.decryptString1(backString, "AES_KEY_PLACEHOLDER");
						
				try {
					JSONObject jobject = new JSONObject(result);
					String code = jobject.get("ReturnCode").toString();
					if (code.equals("00")) {
						// The session key is saved before Data is parsed, so a malformed Data
						// leaves it stored while the call still returns the parse-error message.
						SysInfo.getInfo().putSessionKey(activity, jobject.get("SessionKey").toString());
						// Data is rebuilt from its string form, which accepts both a nested JSON
						// object and a string holding JSON.
						JSONObject Datajson = new JSONObject(jobject.get("Data").toString());
						SysInfo.getInfo().putAccountNo(activity, Datajson.get("account_no").toString());
						SysInfo.getInfo().putMerchName(activity, Datajson.get("merch_name").toString());
						SysInfo.getInfo().putLevel(activity, Datajson.get("level").toString());
						SysInfo.getInfo().putstate(activity, Datajson.get("merch_state").toString());
						SysInfo.getInfo().putMerchNo(activity, Datajson.get("merch_no").toString());
						return null;
					}else {
						String msg = jobject.get("ReturnMsg").toString();
						return msg;		
					}
				} catch (JSONException e) {							
					return "解析异常";
				}
			} else {
				return "服务器异常";
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("LoginAsyncTask--", "encoding error", e);
		} catch (ClientProtocolException e) {
			Log.e("LoginAsyncTask--", "protocol error", e);
		} catch (IOException e) {
			Log.e("LoginAsyncTask--", "network error", e);
		} catch (Exception e) {
			// Any other exception is logged and returns the parse-error text instead of the
			// network message.
			Log.e("LoginAsyncTask--", "login error", e);
			return "解析异常";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return "网络异常，请稍候再试";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		wheeldialog.dismiss();
		System.out.println("activity名字+"+activity.toString());
		// A null result means the login succeeded and SysInfo has been filled.
		if (result!=null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			Log.v("LoginAsyncTask--",result);			
		}else {
			((LoginActivity) activity).setPosType(null);
		}
	

	}

}
