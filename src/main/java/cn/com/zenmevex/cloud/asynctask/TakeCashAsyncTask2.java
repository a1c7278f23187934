/*
 * Submits a withdrawal request for the stored phone number, with the base task's wheel dialog
 * shown while it runs. doInBackground builds an ordered map of phone number, amount, mode,
 * password and two fixed coordinate values, then encrypts its JSON. It posts the result prefixed
 * with transaction code 199025, then decrypts and parses the reply. It returns null when RSPCOD is
 * "00" and an error message otherwise, keeping the server's RSPMSG in returnMsg. onPostExecute
 * dismisses the dialog and either toasts the error, or calls goBack on the activity and toasts
 * returnMsg.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.TakeCashActivity2;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现请求
 */
public class TakeCashAsyncTask2 extends BaseTask{
	private static final String TAG = "TakeCashAsyncTask2";
	/**
	 * The code is sent in plain text ahead of the ciphertext in the same form field.
	 */
	private String TRANCODE = "199025";// 交易类型
	private String amount;//提现金额
	private String mode;
	private String password;
	private Dialog dialog;
	/**
	 * returnMsg is written in the background for both success and failure replies, but only the
	 * success branch of onPostExecute shows it.
	 */
	private String returnMsg;
	private Activity mActivity=null;
	
	/**
	 * act is kept as mActivity for the SystemContext lookup and is cast to TakeCashActivity2 on
	 * success, so any other activity type throws ClassCastException there.
	 */
	public TakeCashAsyncTask2(Activity act,String amount2,String mode2,String pwd){
		super(act);
		amount=amount2;
		mode=mode2;
		password=pwd;
		mActivity=act;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The inherited wheel dialog appears before the request starts, and onPostExecute
		// dismisses it on every outcome.
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String msg =null;
		// LinkedHashMap keeps insertion order, so Utils.setJson sees the fields in exactly the
		// order they are put below.
		Map map = new LinkedHashMap();
		map.put("PHONENUMBER", SystemContext.getInstance(mActivity).getPhoneNum());
		map.put("TIXIANAMT", amount);
		map.put("TIXIANFLAG", mode);
		map.put("PASSWORD", password);
		// CHECKX and CHECKY are fixed values sent with every request rather than read from the
		// device.
		map.put("CHECKX", "31.21");
		map.put("CHECKY", "121.62");
		System.out.println("TakeCashActivity2**map***税率这里有待修改");
		
		String requestParam = Utils.setJson(map);
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			requestParam = AES.encryptString1(requestParam, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
			qparams.add(new BasicNameValuePair("requestParam", TRANCODE + requestParam));
			HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only a 200 response is decrypted; any other status returns the server-error message
			// and leaves returnMsg null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String resultString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				resultString = AES.decryptString1(resultString, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));

				JSONObject jsonObject = new JSONObject(resultString);

				// 获取body json串中返回码属性值
				String code = jsonObject.get("RSPCOD").toString();
				returnMsg=  jsonObject.getString("RSPMSG").toString();
				// code comes from toString and so is never null here; a reply without RSPCOD
				// throws JSONException at the get call instead.
				if (code.equals("00")) {
					msg = null;

				} else {
					msg = jsonObject.getString("RSPMSG").toString();

				}
			} else {
				msg = "服务器异常";
			}

		} catch (ClientProtocolException e) {
			// Unlike the IOException case, a protocol failure returns the exception's own message.
			msg=e.getMessage();
			Log.e(TAG,e.getMessage());

		} catch (IOException e) {
			msg = "网络连接出错，请检查您的网络";
			Log.e(TAG,e.getMessage());
		} catch (JSONException e) {
			msg = e.getMessage();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// On failure the toast shows a fixed prefix before the message, and the same text is
		// logged.
		if(result !=null){
			Toast.makeText(activity, "TakeCashAsyncTask2**后台**"+result, Toast.LENGTH_LONG).show();
			Log.e(TAG,result);
		}else{
			((TakeCashActivity2)activity).goBack();
			
			Toast.makeText(activity, returnMsg, Toast.LENGTH_LONG).show();
		}
	}
}
