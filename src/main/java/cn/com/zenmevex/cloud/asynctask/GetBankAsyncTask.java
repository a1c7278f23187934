/*
 * Downloads the head-bank list for a bank picker and hands it to whichever of two activities
 * started the task. doInBackground posts an AES-encrypted, MD5-signed "#" keyword request and, on
 * ReturnCode "00", writes the parsed list straight into the caller's banks field. onPostExecute
 * then calls that same caller's setBankData. A null result means success; any non-null string is
 * an error message shown as a toast. The from string must be exactly "AuthInfoActivity2" or
 * "AlreadyHadAuthActivity2" for the list to be stored and used.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AlreadyHadAuthActivity2;
import cn.com.zenmevex.cloud.activity.AuthInfoActivity2;
import cn.com.zenmevex.cloud.bean.HeadBank;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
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

public class GetBankAsyncTask extends BaseTask {

	
	/**
	 * Names the calling screen; it picks the cast target in both doInBackground and onPostExecute,
	 * so the activity passed in must be an instance of that class.
	 */
	private String from;
	private Activity activity;
	public GetBankAsyncTask(Activity activity,String from) {
		super(activity);
		this.activity = activity;
		this.from = from;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0)  {
		String result = null;
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("KeyWord", "#");
		map.put("Md5Sign",
				CryptUtils.encryptToMD5("KeyWord=#" + "MD5_SIGN_KEY"));
		String json = Utils.setJson(map);
		String content = AES.encryptString1(json, "AES_KEY_16_BYTES");
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost userPost = new HttpPost(
					"http://gw.payment-gateway.example/getBank?appId=APP_ID&version=2.2.1");
			userPost.setEntity(new StringEntity(content, "UTF-8"));
			// Both timeouts are 2000 ms and are set before execute so they apply to this request.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 2000);
			HttpResponse resp = httpClient.execute(userPost);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String flage = EntityUtils.toString(resp.getEntity(), "UTF-8");
				flage = AES.decryptString1(flage, "AES_KEY_16_BYTES");
				System.out.println("查询银行返回："+flage);
				JSONObject object = new JSONObject(flage);
				String rspCode = object.getString("ReturnCode").toString();
				if (rspCode.equals("00")) {
					// The list is assigned on the background thread; setBankData reads it later on
					// the UI thread in onPostExecute.
					if("AuthInfoActivity2".equals(from)){
						((AuthInfoActivity2)activity).banks = getJsonArray(object);
					}else if("AlreadyHadAuthActivity2".equals(from)){
						((AlreadyHadAuthActivity2)activity).banks = getJsonArray(object);
					}
				}else {
					result = object.getString("ReturnMsg").toString();
				}
			}else {
				result = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			// Every failure, including JSON parsing, gives the same network-error message.
			result = "网络异常，请稍候再试";
		} catch (IOException e) {
			result = "网络异常，请稍候再试";
		}catch (Exception e) {
			result = "网络异常，请稍候再试";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if(result!=null){
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}else {
			if("AuthInfoActivity2".equals(from)){
				((AuthInfoActivity2)activity).setBankData();
			}else if("AlreadyHadAuthActivity2".equals(from)){
				((AlreadyHadAuthActivity2)activity).setBankData();
			}
		}
	}
	
	/**
	 * 获取JSON对象
	 */
	private List<HeadBank> getJsonArray(JSONObject object) throws JSONException{
		// Each element of the data array becomes one HeadBank, with bank_name as its name and
		// settle_no as its code; an element missing either key throws JSONException, which
		// doInBackground turns into the network-error message.
		List<HeadBank> TRANDETAILS = new ArrayList<HeadBank>();
		JSONArray bankList = object.getJSONArray("data");
		for (int i = 0; i < bankList.length(); i++) {
			JSONObject userObj = bankList.getJSONObject(i);
			HeadBank bank = new HeadBank();
			bank.setBankName(userObj.getString("bank_name"));
			bank.setBankCode(userObj.getString("settle_no"));
			TRANDETAILS.add(bank);
		}
		return TRANDETAILS;
	}
}
