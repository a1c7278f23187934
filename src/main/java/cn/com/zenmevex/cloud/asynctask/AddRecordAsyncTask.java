/*
 * Uploads a record for a merchant number, transaction number and ticket image, showing BaseTask's
 * progress dialog while it runs. doInBackground signs, serializes, encrypts and posts the fields
 * through HTTPClient, and turns the reply into null for ReturnCode "00" or into a message
 * otherwise. onPostExecute hides the dialog, toasts any message and finishes the activity whether
 * the upload succeeded or not.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordAsyncTask extends BaseTask {
	private Dialog dialog;
	private String merchNo;
	private String transNo;
	private String ticketImg;

	public AddRecordAsyncTask(Activity act,String merchNo,String transNo,String ticketImg) {
		super(act);
		this.merchNo=merchNo;
		this.transNo=transNo;
		this.ticketImg=ticketImg;
		this.activity = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// LinkedHashMap iterates in put order, so Utils.setJson receives the fields in exactly
		// this order.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	  map.put("merch_no", merchNo);
	  map.put("trans_no", transNo);
	  map.put("ticket_img", ticketImg );
	  // The signature input joins names and values with no separators and leaves ticket_img out:
	  // merchNo "M1" and transNo "T9" give "merch_no=M1trans_no=T9" followed by the fixed key
	  // text.
	  map.put("Md5Sign", CryptUtils.encryptToMD5(
						 "merch_no="+merchNo+
						 "trans_no="+transNo+
				     "YOUR_SIGN_KEY"));
		String requestParam = Utils.setJson(map);
		// Only the request length is logged, not its content.
		Log.i("123", "上传签购单:" + requestParam.length());
		requestParam = AES.encryptString1(requestParam, "YOUR_AES_KEY");
		try {
			String resultString = HTTPClient.httpPost("http://gw.pay.example/addRecord?appId=YOUR_APP_ID&version=2.2.1", requestParam);
			Log.i("123", "上传签购单:" + resultString);
			// An empty reply skips parsing and falls through to the server-error text at the end.
			if (!"".equals(resultString) ) {
				JSONObject resultJson = new JSONObject(resultString);
				// A reply without ReturnCode or ReturnMsg throws JSONException, which is caught
				// below.
				if ("00".equals(resultJson.getString("ReturnCode"))) {
					return null;
				}
				return resultJson.getString("ReturnMsg");
			}
		} catch (ClientProtocolException e1) {
			Log.e("123", "上传签购单失败", e1);
		}catch(IOException e){
			Log.e("123", "上传签购单失败", e);
		}catch(JSONException e){
			Log.e("123", "上传签购单失败", e);
		}
		return "服务器异常";

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}
		// The screen is closed on both success and failure, after any message toast.
		activity.finish();
	}

}
