/*
 * Submits the merchant authentication data held in CommercialAuthentication's static fields and
 * steps the authentication flow forward. doInBackground copies those fields into an ordered map,
 * adds auth_type according to the calling screen named in from, signs, encrypts and posts the
 * request with its own Apache HttpClient, then decrypts the reply. Null stands for ReturnCode
 * "00"; any other result is a message to toast. The static fields must be filled before execute,
 * and they are cleared only on the AlreadyHadAuthActivity2 path after success.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity2;
import cn.com.zenmevex.cloud.activity.AuthInfoActivity3;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoAsyncTask extends BaseTask {

	private static final String TAG = "RegisterAsyncTask2";
	public Dialog dialog;
	private Activity mActivity;
	private String from;


	/**
	 * from names the calling screen; only "AuthInfoActivity2" and "AlreadyHadAuthActivity2" change
	 * what is sent and where the flow goes next.
	 */
	public AuthInfoAsyncTask(Activity act, String from) {
		super(act);
		this.mActivity = act;
		this.from=from;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Every value is read from static state when the task runs, so changes made to
		// CommercialAuthentication after execute but before this point are sent.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("merch_user",CommercialAuthentication.merch_user);
		map.put("merch_no", CommercialAuthentication.merch_no);
		map.put("merch_name", CommercialAuthentication.merch_name);
		map.put("merch_short_name", CommercialAuthentication.merch_short_name);
		map.put("legal_person", CommercialAuthentication.legal_person);
		map.put("legal_certi_no", CommercialAuthentication.legal_certi_no);
		map.put("legal_contact_phone", CommercialAuthentication.legal_contact_phone);
		map.put("merch_mcc_class", CommercialAuthentication.merch_mcc_class);
		map.put("merch_mcc_sub",CommercialAuthentication.merch_mcc_sub);
		map.put("province", CommercialAuthentication.province);
		map.put("city",CommercialAuthentication.city);
		map.put("merch_addr",CommercialAuthentication.merch_addr);
		map.put("bank_name",CommercialAuthentication.bank_name);
		map.put("settle_no", CommercialAuthentication.settle_no);
		map.put("bank_province",CommercialAuthentication.bank_province);
		map.put("bank_city", CommercialAuthentication.bank_city);
		map.put("branch_bank", CommercialAuthentication.branch_bank);
		map.put("branch_settle_no", CommercialAuthentication.branch_settle_no);
		map.put("settle_acc",CommercialAuthentication.settle_acc);
		map.put("settle_acc_name", CommercialAuthentication.settle_acc_name);

		// From AuthInfoActivity2, a stored auth_type of "1" is sent as "1" and any other value as
		// "0"; from AlreadyHadAuthActivity2 it is always "1"; from any other screen no auth_type
		// key is sent.
		if ("AuthInfoActivity2".equals(from)) {
			if(CommercialAuthentication.auth_type.equals("1")){
				map.put("auth_type", "1");
			}
			else{
				map.put("auth_type", "0");
			}
		} else if ("AlreadyHadAuthActivity2".equals(from)) {
			map.put("auth_type", "1");
		}

		// Only merch_user and settle_acc enter the signature, joined without separators: "u1" and
		// "6222" give "merch_user=u1settle_acc=6222" plus the fixed key text.
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_user=" + CommercialAuthentication.merch_user
				+ "settle_acc=" + CommercialAuthentication.settle_acc + "YOUR_SIGN_KEY"));// 签名
		String requestParam = Utils.setJson(map);
		System.out.println("上传前+"+requestParam.length());
		requestParam = AES.encryptString1(requestParam,"YOUR_AES_KEY");
		HttpClient client = null;
		try {
			HttpPost httpRequest = new HttpPost("http://gw.pay.example/authUser?appId=YOUR_APP_ID&version=2.2.1");
			 HttpEntity entity = new StringEntity(requestParam, "UTF-8");
			// Post参数放入请求对象中
			httpRequest.setEntity(entity);
			// HttpClient对象
			client = new DefaultHttpClient();
			// Connect and read timeouts are 2000 ms each; a timeout surfaces as an IOException and
			// ends in the network-error text.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
			HttpResponse httpResp = client.execute(httpRequest);
			// A status other than 200 returns the server-error text without reading the body.
			if (httpResp.getStatusLine().getStatusCode() == 200) {

				String strRequest = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
				// The reply is decrypted with the same key as the request before it is parsed as
				// JSON.
				String resultString = AES.decryptString1(strRequest,
						"YOUR_AES_KEY");
				System.out.println("上传资料+"+resultString);
				JSONObject jo = new JSONObject(resultString);                                                                                                    
				// A missing ReturnCode or ReturnMsg throws JSONException, caught below.
				if (jo.get("ReturnCode").toString().equals("00")) {
					return null;
				}
				return jo.getString("ReturnMsg").toString();
			} else {
				return "服务器异常";
			}
		} catch (ClientProtocolException e1) {
			Log.e(TAG, "ClientProtocolException", e1);
		} catch (IOException e) {
			Log.e(TAG, "IOException", e);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		} finally {
			// Runs on every exit, including the returns above, so the client's connections are
			// released each time.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Reached only after one of the exceptions above was caught and logged.
		return "网络异常，请稍候再试";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// activity and mActivity hold the same instance, since BaseTask's Activity constructor
		// stores act too.
		if(result!=null){
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		}
		else if ("AuthInfoActivity2".equals(from)) {
			Intent i = new Intent();
			i.setClass(mActivity, AuthInfoActivity3.class);
			mActivity.startActivityForResult(i, 1);
		} else if ("AlreadyHadAuthActivity2".equals(from)) {//已认证跳转
			// Returns RESULT_OK with an intent naming AuthInfoActivity2, finishes, shows a success
			// toast and only then calls CommercialAuthentication.clean().
			Intent i = new Intent(mActivity, AuthInfoActivity2.class);
			mActivity.setResult(Activity.RESULT_OK, i);
			mActivity.finish();
			Toast.makeText(activity, "恭喜您，绑定认证资料提交成功", Toast.LENGTH_LONG).show();
			CommercialAuthentication.clean();
		}
		
	}

}
