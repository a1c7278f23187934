/*
 * Signs in a terminal for SwipeCardActivity. It sends the message type, trace, terminal, merchant
 * and reserve values, signed with MD5 and the salt, as AES-encrypted JSON through HTTPClient.
 * Unlike the other tasks, it neither shows nor dismisses the wait dialog. On ReturnCode 00 the raw
 * reply is kept in resultString and passed to act.afterSignIn. Any other result is toasted.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.SwipeCardActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInaAsyncTask extends BaseTask {
	/**
	 * Typed as SwipeCardActivity so the success path can call afterSignIn.
	 */
	private SwipeCardActivity act;
	private String msgtype;
	private String trcno;
	private String termno;
	private String merchno;
	private String reserve;
	
	public SignInaAsyncTask(SwipeCardActivity swipeCardActivity,String msgtype,
			String trcno, String termno, String merchno, String reserve) {
		super(swipeCardActivity);
		this.act = swipeCardActivity;
		this.msgtype = msgtype;
		this.trcno = trcno;
		this.termno = termno;
		this.merchno = merchno;
		this.reserve = reserve;
	}

	@Override
	protected void onPreExecute() {
		// Only the superclass step runs; no wait dialog is shown for sign-in.
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		
		LinkedHashMap<String,String> map=new LinkedHashMap<String, String>();
		
		map.put("MSGTYPE", msgtype);
		map.put("TRCNO", trcno);
		map.put("TERMNO", termno);
		map.put("MERCHNO", merchno);
		map.put("RESERVE", reserve);
		
		// Alphabetical key order plus salt: MERCHNO, MSGTYPE, RESERVE, TERMNO, TRCNO. This differs
		// from the order the map is filled in.
		String md5sign=CryptUtils.encryptToMD5(
				"MERCHNO="+merchno
				+ "MSGTYPE="+msgtype
				+ "RESERVE="+reserve
				+ "TERMNO="+termno
				+ "TRCNO="+trcno+"YOUR_SIGN_SALT");
		map.put("Md5Sign",md5sign);
		
		String requestParamValue = Utils.setJson(map);
		Log.i("123", "签到:"+requestParamValue);
		requestParamValue = AES.encryptString1(requestParamValue, "YOUR_AES_KEY_HEX");
		try {
			// Kept in a field so onPostExecute can hand the raw reply to the activity.
			resultString = HTTPClient.httpPost("http://gw.wallet-gateway.example/signin?appId=YOUR_APP_ID&version=2.2.1",requestParamValue);

			Log.i("123", "签到返回:"+resultString);
			// An empty reply skips parsing and falls to the server-error return.
			if (!"".equals(resultString)) {
				JSONObject result=new JSONObject(resultString);
				String ReturnCode = result.getString("ReturnCode").toString();
				if ("00".equals(ReturnCode)) {
					return null;
				}else 
					return result.getString("ReturnMsg").toString();
			}
		}  catch (ClientProtocolException e) {
		} catch (IOException|JSONException e) {
		}
		return "服务器异常";
	}
	
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
	 * there.
	 */
	private String resultString;

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The error toast uses the inherited activity field, while success goes through act.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {
			act.afterSignIn(resultString);
		}
	}

}
