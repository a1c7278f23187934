/*
 * Asks the server whether the installed app version is current. The version name goes in the query
 * string of an empty-bodied POST with 3-second connect and read timeouts. The JSON reply is mapped
 * to CheckResourceVersionResult. When its footer status is 200, the whole result goes to the
 * caller's Handler as message what=0 under the key returnData, so the Handler acts on it. Whatever
 * text doInBackground returns, success or error, is toasted after the wheel is dismissed.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.zenmevex.cloud.bean.CheckResourceVersionResult;
import cn.com.zenmevex.cloud.util.AppUtils;
import cn.com.zenmevex.cloud.util.GsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class CheckAppVersionForSHQBAsyncTask extends BaseTask{
	private Context context;
	private Handler handler;

	public CheckAppVersionForSHQBAsyncTask(Context context, Handler handler) {
		// The cast requires the Context passed in to be an Activity; any other Context throws
		// ClassCastException here.
		super((Activity) context);
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		String josn = "";

		// A new client is made per call, and the finally block shuts down its connection manager
		// on every path, including the early returns inside the try.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String checkAppVersionForSHQB = "http://app.example/wallet-mobile/app/common/ANDROID/checkAppVersionForSHQB/CLOUD?appVersion=" + AppUtils.getVersionName(context);
			HttpPost request = new HttpPost(checkAppVersionForSHQB);
			StringEntity s = new StringEntity(josn, "UTF-8");
			request.setEntity(s);

			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);

			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {// 判断请求状态码是否为200，200表示请求成功
				String resultString = EntityUtils.toString(
						response.getEntity(), "UTF-8");// 得到服务器返回的字符串
				System.out.print("检查版本" + resultString);

				new GsonUtil();
				CheckResourceVersionResult checkResourceVersionResult = GsonUtil.create().fromJson(resultString, CheckResourceVersionResult.class);
				// A missing footer counts as a server error, and a footer status other than 200
				// returns the footer's own message instead of the success text.
				if(checkResourceVersionResult.getFooter()==null){
					return "服务器异常";
				}else if(checkResourceVersionResult.getFooter().getStatus()==200){
					Message msg = new Message();
					msg.what = 0;
					Bundle budnle = new Bundle();
					budnle.putSerializable("returnData", checkResourceVersionResult);
					msg.setData(budnle);
					handler.sendMessage(msg);
				}else {
					return checkResourceVersionResult.getFooter().getMessage();
				}
				return "版本检查成功";
			}
			return "服务器异常";
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after an exception, since every path through the try block returns.
		return "网络异常，请稍候再试";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
	}

}
