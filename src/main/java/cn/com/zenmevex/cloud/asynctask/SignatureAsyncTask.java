/*
 * Sends a map of request fields to the configured web endpoint in the background and hands the
 * outcome back to the calling activity as its result. doInBackground serializes the map with
 * Utils.setJson, AES-encrypts it, prefixes the plain TRANCODE and posts it as a form field. It
 * then decrypts and parses the JSON reply, returning null on success and an error message
 * otherwise. onPostExecute relies on that null-or-message contract: it resets
 * SignatureView.paintCount and closes the activity with RESULT_OK either way, adding LOGNO and
 * TTXNDT only on success.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.SignatureView;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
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

public class SignatureAsyncTask extends BaseTask{
	/**
	 * LOGNO and TTXNDT are set only from a reply whose RSPCOD is "00", and stay null otherwise.
	 */
	private String LOGNO;// 后台交易流水号
	private Map map;
	private String TTXNDT;
	private String TRANCODE;// 交易类型
	private ProgressDialog dialog;
	private Handler mHandler;
	private static final String TAG = "SignatureAsyncTask";
	private String supperChk = "";
	
	/**
	 * map must contain a TRANCODE key, because doInBackground calls toString on its value and none
	 * of its catch blocks handle a NullPointerException.
	 */
	public SignatureAsyncTask(Activity mAty,Map map,Handler mHandler){
		super(mAty);
		activity=mAty;
		this.map=map;
		
		this.mHandler= mHandler;
	}
			
	@Override
	protected String doInBackground(Void... params) {
		String msg =null;
		TRANCODE=map.get("TRANCODE").toString();
		// The map is serialized before TRANCODE is prepended, so the code travels both inside the
		// encrypted JSON and as a plain prefix.
		String requestParam = Utils.setJson(map);
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			requestParam = AES.encryptString1(requestParam, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
			// The form field is TRANCODE followed directly by the ciphertext, with no separator
			// between them.
			qparams.add(new BasicNameValuePair("requestParam", TRANCODE + requestParam));
			HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200 skips decryption and reports the generic server-error
			// message.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得服务器返回json串
				String resultString = EntityUtils.toString(httpResponse
						.getEntity());
				resultString = AES.decryptString1(resultString, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
				JSONObject jsonObject = new JSONObject(resultString);
				// 获取body json串中返回码属性值
				String code = jsonObject.get("RSPCOD").toString();
				// msg takes RSPMSG first so that any code other than "00" returns the server's own
				// text; the success branch then clears it back to null.
				msg = jsonObject.getString("RSPMSG").toString();
				System.out.println("result*********" + jsonObject);
				if(code != null && code.equals("00")){
					msg = null;
					LOGNO = jsonObject.get("LOGNO").toString();
					TTXNDT = jsonObject.get("TTXNDT").toString();
				}
			}else{
				msg = "服务器异常";
			}

		} catch (ClientProtocolException e) {
			msg =  "系统异常";
			Log.e(TAG,e.getMessage());
		} catch (IOException e) {
			msg = "网络连接出错，请检查您的网络";
			Log.e(TAG,e.getMessage());
		} catch (JSONException e) {
			
			// A malformed reply, or one missing RSPCOD, RSPMSG, LOGNO or TTXNDT, lands here, and
			// the parser's message becomes the result.
			msg = e.getMessage();
		} finally {
			// This runs on every path, so the client releases its connections even after an
			// exception.
			httpClient.getConnectionManager().shutdown();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The shared stroke counter is reset before the activity closes, whatever the outcome.
		SignatureView.paintCount=0;
		if(result !=null){
			Intent intent=new Intent();
			// Even on failure the activity returns RESULT_OK, so callers must check the boolean
			// "result" extra; "signatured" is true in both branches.
			intent.putExtra("result", false);
			intent.putExtra("signatured", true);
			intent.putExtra("msg", result);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}else{
			Intent intent=new Intent();
			intent.putExtra("result", true);
			intent.putExtra("signatured", true);
			intent.putExtra("LOGNO", LOGNO);
			intent.putExtra("TTXNDT", TTXNDT);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
	
	

}
