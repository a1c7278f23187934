/*
 * Loads the cities under a given code into AuthInfoActivity2. doInBackground form-posts
 * transaction code "199032" to AppConfig.WEB_URL1, with a JSON content field holding PARCOD. On
 * RSPCOD "00" it stores the parsed list in the activity's clist field and returns null; every
 * other outcome returns a message that onPostExecute shows as a toast.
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
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetCityAsyncTask extends BaseTask {

	private static final String TAG = "RepayCreditCardActivity2";
	
	private AuthInfoActivity2 activity;
	
	/**
	 * Sent as PARCOD; the server answers with the list belonging to this code.
	 */
	private String pCode;

	public GetCityAsyncTask(AuthInfoActivity2 activity,
			String pCode) {
		super(activity);
		this.activity = activity;
		this.pCode = pCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params)  {
		
		// Preset to the network-error text so the IOException branch, which sets nothing, still
		// returns it.
		String result = "网络连接出错，请检查您的网络";
		String url = AppConfig.WEB_URL1;
		
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("PARCOD", pCode);
		String json = Utils.setJson(map);

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("code", "199032"));
		qparams.add(new BasicNameValuePair("content", json));

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(qparams, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
		
			if (response.getStatusLine().getStatusCode() == 200) {
				String apiServiceResult = EntityUtils.toString(
						response.getEntity(), HTTP.UTF_8);
				JSONObject object = new JSONObject(apiServiceResult);
				
				String rspCode = object.getString("RSPCOD").toString();
				if (rspCode.equals("00")) {
					activity.clist = Utils.getJsonArray(object);
					// Only success clears the result; onPostExecute then does nothing beyond
					// dismissing the dialog, leaving clist for the activity to use.
					result = null;
				}else {
					result = object.getString("RSPMSG").toString();
				}
			} else {
				result = "服务器异常";
			}
		}  catch (ClientProtocolException e) {
			// The exception message may be null, in which case no toast appears.
			result = e.getMessage();
		} catch (IOException e) {
			
		} catch (Exception e) {
			result = "数据出错,请稍后再试";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if(result!=null){
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}
	}
}
