/*
 * Loads the province list into AuthInfoActivity2.plist. doInBackground posts two plain form fields
 * to AppConfig.WEB_URL1 without encryption: the fixed code 199031 and the JSON of an empty map. On
 * RSPCOD "00" it converts the response with Utils.getJsonArray. It returns null on success and an
 * error text otherwise. onPostExecute only dismisses the dialog and, on failure, shows that text
 * as a toast.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity2;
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
import org.json.JSONObject;

/**
 * 获取省份列表的异步任务
 */
public class GetProvinceAsyncTask extends BaseTask {
	private static final String TAG = "RepayCreditCardActivity2";
	private AuthInfoActivity2 activity;
	public GetProvinceAsyncTask(AuthInfoActivity2 activity) {
		super(activity);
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

		// The map is never filled, so content carries whatever setJson produces for a map with no
		// entries.
		String requestParam = Utils.setJson(map);

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("code", "199031"));
		qparams.add(new BasicNameValuePair("content", requestParam));

		String message;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(AppConfig.WEB_URL1);
			httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));

			HttpResponse httpResponse = httpClient
					.execute(httpPost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				// 服务器连接成功
				String resultString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");

				JSONObject resultJson = new JSONObject(resultString);
				String code = resultJson.getString("RSPCOD").toString();

				if (code.equals("00")) {
					// plist is assigned from the worker thread before onPostExecute runs. On any
					// code other than "00" it keeps whatever value it had before.
					activity.plist=Utils.getJsonArray(resultJson);
					message = null;
				} else {
					message = resultJson.getString("RSPMSG").toString();
				}
			} else {
				message = "服务器异常";
				// 服务器异常；

			}
		} catch (ClientProtocolException e) {
			message =e.getMessage();
		} catch (IOException e) {
			message ="网络异常，请稍候再试";
		} catch (Exception e) {
			// Any other failure, including a missing RSPCOD or RSPMSG key or a body that is not
			// JSON, collapses into the same generic server-error text.
			e.printStackTrace();
			// 出错时返回通用的提示信息
			message = "服务器异常";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// A null result means plist was filled, and nothing beyond dismissing the dialog happens
		// here.
		if (result != null) {
			/**
			 * 程序异常提示操作；
			 */
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}
	}
	
}
