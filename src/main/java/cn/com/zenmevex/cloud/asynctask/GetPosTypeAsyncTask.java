/*
 * Looks up the POS device model for a terminal ID and, on success, passes it to
 * AuthInfoActivity1.goToNext. doInBackground turns TERMID and PHONENUMBER into JSON and encrypts
 * it with AES. It posts the result as one form field to AppConfig.WEB_URL, then decrypts the reply
 * and reads RSPCOD. It returns null on success, having stored DEVICEMODENAME in posType, and an
 * error text otherwise. onPostExecute uses that null to choose between calling goToNext and
 * showing a toast, and the activity passed in must be an AuthInfoActivity1 for the success path to
 * work.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity1;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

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
 * 获取终端POS机型的异步任务
 */
public class GetPosTypeAsyncTask extends BaseTask {
	private static final String TAG = "ChangePwdAsyncTask";
	private SharedPreferences share;
	private Dialog dialog;
	private Activity activity;
	private String terMid;
	/**
	 * Written on the worker thread only when RSPCOD is "00". It is read in onPostExecute only when
	 * the returned message is null, which happens only in that same branch.
	 */
	private String posType;

	public GetPosTypeAsyncTask(Activity activity, String terMid) {
		super(activity);
		this.terMid = terMid;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		map.put("TERMID", this.terMid);
		map.put("PHONENUMBER", SystemContext.getInstance(activity)
				.getPhoneNum());

		String requestParam = Utils.setJson(map);
		System.out.println("GetPosTypeAsyncTask.测试1..requestParam.."+requestParam);

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		System.out.println("GetPosTypeAsyncTask.测试2..qparams.."+qparams);


		//发送请求到服务器的字段
		requestParam = AES.encryptString1(requestParam, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
		System.out.println("GetPosTypeAsyncTask.测试3..requestParam.."+requestParam);

		// The code 199037 is prepended to the ciphertext in plain text, and both travel in the
		// single requestParam field. The key is the MD5 of a fixed string, and the same key must
		// decrypt the response below.
		qparams.add(new BasicNameValuePair("requestParam", "199037" + requestParam));// 传服务器的字段

		String message;
		// A fresh client is made for each run, and the finally block shuts its connection manager
		// down on every path, including exceptions.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);
			System.out.println("GetPosTypeAsyncTask.测试4-1..try.1..httpPost:"+httpPost);
			httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
			System.out.println("GetPosTypeAsyncTask.测试4-1..try.2..");
			HttpResponse httpResponse = httpClient
					.execute(httpPost);//执行httpPost方法
			System.out.println("GetPosTypeAsyncTask.测试4-1..try.3..httpResponse:"+httpResponse);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("GetPosTypeAsyncTask.测试4-1..try.4..statusCode:"+statusCode);
			// Any status other than 200 skips decryption and yields a fixed server-error message.
			if (statusCode == 200) {
				System.out.println("GetPosTypeAsy测试1....200成功");
				String resultString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				System.out.println("200成功后的resultString.."+resultString);


				// The response body is ciphertext under the same key used for the request. A
				// result that does not parse as JSON lands in the JSONException catch, and other
				// failures land in the generic catch.
				String result = AES.decryptString1(resultString,
						CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
				System.out.println("解密后的result.."+result);


				JSONObject resultJson = new JSONObject(result);
				System.out.println("json解析后的resultJson.."+resultJson);

				String code = resultJson.get("RSPCOD").toString();

				// "00" is the only success code. For any other code the server's RSPMSG becomes
				// the returned message and posType stays unset.
				if (code.equals("00")) {
					System.out.println("GetPosTypeAsy测试1....code.equals('00')");
					posType = resultJson.get("DEVICEMODENAME").toString();
					message = null;
				} else {
					System.out.println("GetPosTypeAsy测试2....code.equals('00')...else..."+code);
					message = resultJson.get("RSPMSG").toString();
				}
			} else {
				System.out.println("GetPosTypeAsy测试1....服务器异常");
				message = "服务器异常";
				// 服务器异常；

			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so its catch must come before the
			// IOException one. It returns the exception's own message, while other I/O failures
			// get a fixed network-error text.
			Log.e(TAG, e.getMessage());
			System.out.println("GetPosTypeAsy测试1....服务器异常Exception1"+e.getMessage());
			message = e.getMessage();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			System.out.println("GetPosTypeAsy测试1....服务器异常Exception2"+e.getMessage());
			message = "网络异常，请稍候再试";
		} catch (JSONException e) {
			System.out.println("GetPosTypeAsy测试1....服务器异常Exception3"+e.getMessage());
			message = e.getMessage();
		}  catch (Exception e) {
			System.out.println("GetPosTypeAsy测试1....服务器异常Exception4"+e.getMessage());
			e.printStackTrace();
			// Falling back to toString keeps the message non-null; a null return would be read by
			// onPostExecute as success and would call goToNext.
			message = e.getMessage() != null ? e.getMessage() : e.toString();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// A non-null result means failure, and the toast and log show it with a fixed prefix. The
		// success branch casts activity to AuthInfoActivity1, which throws ClassCastException for
		// any other activity.
		if (result != null) {
			/**
			 * 程序异常提示操作；
			 */
			Toast.makeText(activity, "GetPosTypeAsy测试1....什么情况:"+result, Toast.LENGTH_LONG).show();
			Log.e(TAG, "GetPosTypeAsy测试1....什么情况:"+result);
		} else {
			((AuthInfoActivity1) activity).goToNext(posType);
		}

	}

}
