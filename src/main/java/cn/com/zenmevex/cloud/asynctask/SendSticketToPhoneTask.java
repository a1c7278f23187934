/*
 * Sends a transaction receipt to a phone number. The request JSON holds PHONENUMBER, TYPE 4,
 * TRANSNO and TRANSDATE and carries no Md5Sign. It is AES-encrypted with a derived key, prefixed
 * with a fixed code and posted as the URL-encoded form field requestParam to AppConfig.WEB_URL.
 * The reply is decrypted with the same derived key. RSPCOD 00 means success; otherwise RSPMSG is
 * the message. onPostExecute finishes the activity whatever the result.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送小票到手机
 */
public class SendSticketToPhoneTask extends BaseTask {
	private Dialog dialog;
	/**
	 * Hides the inherited field of the same name, so this class's methods use this copy, set from
	 * the constructor argument.
	 */
	private Activity activity;
	private String logoNo;
	private String phoneNumber;
	private final static String TAG = "SendSticketToPhoneTask";
	private String date;

	public SendSticketToPhoneTask(Activity activity, String logoNo,
			String phoneNumber, String date) {
		super(activity);
		this.activity = activity;
		this.logoNo = logoNo;
		this.phoneNumber = phoneNumber;
		this.date = date;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("PHONENUMBER", phoneNumber);
		map.put("TYPE", "4");
		map.put("TRANSNO", logoNo);
		map.put("TRANSDATE", date);
		String requestParam = Utils.setJson(map);
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		// The AES key here is the MD5 digest of the key constant, not the constant itself. The
		// decryption further down recomputes it the same way, so both sides must change together.
		String keyValue = CryptUtils.encryptToMD5("YOUR_AES_KEY_HEX");
		requestParam = AES.encryptString1(requestParam, keyValue);
		// The fixed prefix goes in front of the encrypted text, inside the same form field.
		qparams.add(new BasicNameValuePair("requestParam", "199019"+ requestParam));

		HttpPost post = null;
		// Created outside the try so the finally block can always shut it down.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			post = new HttpPost(AppConfig.WEB_URL);
			UrlEncodedFormEntity uf = new UrlEncodedFormEntity(qparams, "UTF-8");
			post.setEntity(uf);
			HttpResponse resp = httpClient.execute(post);
			// Any status other than 200 returns the server-error text without reading the body.
			if (resp.getStatusLine().getStatusCode() == 200) {
				String resultString = EntityUtils.toString(resp.getEntity(),"UTF-8");
				String result = AES.decryptString1(resultString, CryptUtils.encryptToMD5("YOUR_AES_KEY_HEX"));
				JSONObject res = new JSONObject(result);
				// This endpoint uses RSPCOD and RSPMSG instead of ReturnCode and ReturnMsg.
				if ("00".equals(res.get("RSPCOD").toString())) {
					return null;
				} else {
					return res.get("RSPMSG").toString();
				}
			} else {
				return "服务器异常";
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
			// The exception's own message becomes the toast text.
			return e.getMessage();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			return "网络连接出错，请检查您的网络";
		} catch (JSONException e) {
			// A reply that does not parse as JSON shows the parser's message.
			return e.getMessage();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// Both branches finish the activity, so a failure also closes the screen after the toast.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Toast.makeText(activity, "小票信息已发送到手机，请查看", Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}
