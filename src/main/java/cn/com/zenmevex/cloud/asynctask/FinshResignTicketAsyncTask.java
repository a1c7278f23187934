/*
 * Posts the caller's map as JSON, AES-encrypted and prefixed with the resign-ticket transaction
 * code, to AppConfig.WEB_URL, then decrypts and parses the reply. doInBackground returns null on
 * success, meaning RSPCOD "00", with LOGNO and TTXNDT kept in fields; otherwise it returns an
 * error message. onPostExecute sets RESULT_OK with "signatured" true and a boolean "result" on
 * both outcomes, then finishes the activity.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补签名小票：上传补签的电子签名路径（交易码199030），结果与SignatureAsyncTask一样通过setResult返回
 */
public class FinshResignTicketAsyncTask extends BaseTask {
	private static final String TAG = "FinshResignTicketAsyncTask";
	/**
	 * Raw map turned into the request JSON by Utils.setJson.
	 */
	private Map map;
	private String LOGNO;// 后台交易流水号
	/**
	 * Set only on success in doInBackground and read in onPostExecute, which runs after it on the
	 * main thread.
	 */
	private String TTXNDT;

	public FinshResignTicketAsyncTask(Activity mAty, Map map, Handler mHandler) {
		super(mAty);
		this.map = map;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays null only when the whole success path completes; every failure branch assigns a
		// message.
		String msg = null;
		String requestParam = Utils.setJson(map);
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// The AES key is the MD5 of a fixed string; the same derived key decrypts the reply
			// below.
			requestParam = AES.encryptString1(requestParam, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
			// The transaction code is prepended to the ciphertext in plain form, not encrypted.
			qparams.add(new BasicNameValuePair("requestParam", AppConfig.TRANSE_CODE_RESIGN_TICKET + requestParam));
			HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200 gives a fixed message, and the body is not read.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String resultString = EntityUtils.toString(httpResponse.getEntity());
				resultString = AES.decryptString1(resultString, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
				JSONObject jsonObject = new JSONObject(resultString);
				String code = jsonObject.get("RSPCOD").toString();
				// RSPMSG is read before the code is checked, so a reply without it throws
				// JSONException even when RSPCOD is "00".
				msg = jsonObject.getString("RSPMSG");
				if ("00".equals(code)) {
					msg = null;
					// LOGNO and TTXNDT are required on success; a reply missing either throws, and
					// msg becomes the exception text, so the upload is reported as failed.
					LOGNO = jsonObject.get("LOGNO").toString();
					TTXNDT = jsonObject.get("TTXNDT").toString();
				}
			} else {
				msg = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			msg = "系统异常";
			Log.e(TAG, "" + e.getMessage());
		} catch (IOException e) {
			msg = "网络连接出错，请检查您的网络";
			Log.e(TAG, "" + e.getMessage());
		} catch (JSONException e) {
			msg = e.getMessage();
		} finally {
			// Runs on every path, closing the client's connections even after an exception.
			httpClient.getConnectionManager().shutdown();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Intent intent = new Intent();
		// Set on both outcomes; callers learn the outcome from the boolean "result".
		intent.putExtra("signatured", true);
		if (result != null) {
			intent.putExtra("result", false);
			intent.putExtra("msg", result);
		} else {
			intent.putExtra("result", true);
			intent.putExtra("LOGNO", LOGNO);
			intent.putExtra("TTXNDT", TTXNDT);
		}
		// RESULT_OK is returned for failures as well, with the message in "msg".
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
