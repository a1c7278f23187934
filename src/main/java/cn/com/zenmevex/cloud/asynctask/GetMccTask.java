/*
 * Downloads the merchant category list for a picker and delivers it to whichever of two activities
 * started the task. doInBackground posts an AES-encrypted, MD5-signed "#" keyword request and, on
 * ReturnCode "00", stores the parsed MCCMessage list in the caller's mccMessages field.
 * onPostExecute then calls that caller's setMccData, or toasts the message when the result is
 * non-null. The from string must be "AuthInfoActivity1" or "AlreadyHadAuthActivity1" for the list
 * to be stored and used.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AlreadyHadAuthActivity1;
import cn.com.zenmevex.cloud.activity.AuthInfoActivity1;
import cn.com.zenmevex.cloud.bean.MCCMessage;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMccTask extends BaseTask {

	private Activity act;
	/**
	 * Names the calling screen and picks the cast target in both callbacks, so the activity passed
	 * in must be an instance of that class.
	 */
	private String from;

	public GetMccTask(Activity act, String from) {
		super(act);
		this.act = act;
		this.from = from;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("KeyWord", "#");
		map.put("Md5Sign",
				CryptUtils.encryptToMD5("KeyWord=#" + "MD5_SIGN_KEY"));
		String json = Utils.setJson(map);
		String content = AES.encryptString1(json, "AES_KEY_16_BYTES");
		HttpPost post = new HttpPost(
				"http://gw.payment-gateway.example/getmcc?appId=APP_ID&version=2.2.1");

		HttpClient client = new DefaultHttpClient();
		try {
			// Building the StringEntity can throw UnsupportedEncodingException, which is why this
			// step sits inside the try while the HttpPost is built before it.
			post.setEntity(new StringEntity(content, "UTF-8"));
			// Both timeouts are 2000 ms and are set before execute.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					2000);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String flage = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				flage = AES.decryptString1(flage, "AES_KEY_16_BYTES");
				JSONObject object = new JSONObject(flage);
				String rspCode = object.getString("ReturnCode").toString();
				if ("00".equals(rspCode)) {
					if ("AuthInfoActivity1".equals(from)) {
						((AuthInfoActivity1) act).mccMessages = getJsonArray(object);
					} else if ("AlreadyHadAuthActivity1".equals(from)) {
						((AlreadyHadAuthActivity1) act).mccMessages = getJsonArray(object);
					}
				} else {
					result = object.getString("ReturnMsg").toString();
				}
			} else {
				// A non-200 status gets the same network-error text as the exceptions below.
				result = "网络错误";
			}
		} catch (UnsupportedEncodingException e) {
			// Only these four exception types are caught, each with the same text; the first two
			// are subclasses of IOException and so must come before it.
			result = "网络错误";
		} catch (ClientProtocolException e) {
			result = "网络错误";
		} catch (IOException e) {
			result = "网络错误";
		} catch (JSONException e) {
			result = "网络错误";
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			Toast.makeText(act, result, Toast.LENGTH_SHORT).show();
		} else {
			if ("AuthInfoActivity1".equals(from)) {
				((AuthInfoActivity1) act).setMccData();
			} else if ("AlreadyHadAuthActivity1".equals(from)) {
				((AlreadyHadAuthActivity1) act).setMccData();
			}
		}
	}

	/**
	 * 获取JSON对象
	 */
	private List<MCCMessage> getJsonArray(JSONObject object)
			throws JSONException {
		// Each element of the data array becomes one MCCMessage carrying its mcc, mcccont and
		// mcclist strings; a missing key throws JSONException, which doInBackground reports as a
		// network error.
		List<MCCMessage> TRANDETAILS = new ArrayList<MCCMessage>();
		JSONArray bankList = object.getJSONArray("data");
		for (int i = 0; i < bankList.length(); i++) {
			JSONObject userObj = bankList.getJSONObject(i);
			MCCMessage bank = new MCCMessage();
			bank.setMcc(userObj.getString("mcc"));
			bank.setMcccont(userObj.getString("mcccont"));
			bank.setMcclist(userObj.getString("mcclist"));
			TRANDETAILS.add(bank);
		}
		return TRANDETAILS;
	}
}
