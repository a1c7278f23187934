/*
 * Performs the terminal sign-in. The map is turned into JSON with Utils.setJson, encrypted by
 * AES.encryptString1 under a key built by CryptUtils.encryptToMD5, and posted as the form field
 * requestParam to AppConfig.WEB_URL. A 200 reply is decrypted with the same key and parsed as
 * JSON. When RSPCOD is "00", the returned ENCRYPTKEY, PINKEY and MACKEY go into the static
 * AppConfig fields and isSigned is set. A null return means success, and any other string is a
 * message for the user.
 */
package cn.com.zenmevex.cloud.util;

import cn.com.zenmevex.cloud.config.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 签到
 *
 */
public class SignIntel {
	// 签到方法
	@SuppressWarnings("deprecation")
	public static String signIn(LinkedHashMap map) {

		String requestParam = Utils.setJson(map);
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		requestParam = AES.encryptString1(requestParam, CryptUtils.encryptToMD5("YOUR_SIGN_KEY"));

		// The fixed "170000" prefix goes in front of the ciphertext, so it is sent unencrypted.
		qparams.add(new BasicNameValuePair("requestParam", "170000" + requestParam));

		HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String resultString = EntityUtils.toString(httpResponse.getEntity());

				String result = AES.decryptString1(resultString, CryptUtils.encryptToMD5("YOUR_SIGN_KEY"));
				JSONObject resultJson = new JSONObject(result);

				String code = resultJson.get("RSPCOD").toString();
				String s = resultJson.get("RSPMSG").toString();

				System.out.println("sign return msg*****" + s);
				// Only code "00" sets s to null; any other code returns the server's RSPMSG text
				// instead.
				if (code.equals("00")) {
					AppConfig.DESKey = resultJson.get("ENCRYPTKEY").toString();
					AppConfig.PINKey = resultJson.get("PINKEY").toString();
					AppConfig.MACKey = resultJson.get("MACKEY").toString();
					AppConfig.isSigned = true;// 签到成功
					s = null;
				}
				return s;

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the connection on every
			// path, including the early return of s.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached on a non-200 status or on any exception, including a failed decrypt or a missing
		// JSON key, so the caller gets this fixed failure text.
		return "签到失败";
	}

}
