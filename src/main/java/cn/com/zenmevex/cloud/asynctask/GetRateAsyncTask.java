/*
 * Loads the merchant's rate list into SwipeCardActivity.rlist. doInBackground encrypts a JSON
 * holding only PHONENUMBER, prefixes it with 199038 and posts it to AppConfig.WEB_URL. It then
 * decrypts the reply and converts it with Utils.getJsonArray. Success is judged by the list size
 * rather than by a response code. An empty list returns a message saying no rate is configured,
 * and a non-empty one returns null. The activity must be a SwipeCardActivity, or the cast in
 * doInBackground throws.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.SwipeCardActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import org.json.JSONObject;

/**
 * 获取商户扣率的异步任务
 */
public class GetRateAsyncTask extends BaseTask {
	private static final String TAG = "RepayCreditCardActivity2";
	private Dialog dialog;
    private Activity mActivity;
    

    public GetRateAsyncTask(Activity activity) {
    	super(activity);
		mActivity=activity;

    }


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();

	}

	@Override
	protected String doInBackground(Void... params) {

		Map<String, String> map = new LinkedHashMap<String, String>();
		
		map.put("PHONENUMBER", SystemContext.getInstance(mActivity).getPhoneNum());

		String requestParam = Utils.setJson(map);

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		requestParam=AES.encryptString1(requestParam, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
		// The code 199038 stays in plain text ahead of the ciphertext of the JSON. The key is the
		// MD5 of a fixed string and is reused to decrypt the reply.
		qparams.add(new BasicNameValuePair("requestParam", "199038"+requestParam));
 
		String message = "网络连接出错，请检查您的网络";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
            HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);  
            httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));  
            HttpResponse httpResponse = httpClient.execute(httpPost);  
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 服务器连接成功
				String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                String result=AES.decryptString1(resultString, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
				
				// No RSPCOD is checked here. rlist is overwritten with whatever the converter
				// yields, and an empty result is treated as the merchant having no configured
				// rate.
				JSONObject resultJson = new JSONObject(result);
					((SwipeCardActivity) mActivity).rlist = Utils
							.getJsonArray(resultJson);
					if(((SwipeCardActivity) mActivity).rlist.size()==0){
						message="该商户尚未配置扣率，请联系客服!";
					}else{
						message=null;
					}
			} else {
				message = "服务器异常";
				// 服务器异常；

			}
		} catch (ClientProtocolException e) {
			message =e.getMessage();
		} catch (IOException e) {
			message ="网络连接出错，请检查您的网络";
		} catch (Exception e) {
			// A null exception message falls back to the generic server-error text, so the result
			// stays non-null and the toast is still shown.
			message = e.getMessage() != null ? e.getMessage() : "服务器异常";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// On success nothing beyond dismissing the dialog happens here. Any non-null text,
		// including the empty-rate message, is shown as a short toast.
		if (result != null) {
			/**
			 * 程序异常提示操作；
			 */
			Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
		}
	}

}
