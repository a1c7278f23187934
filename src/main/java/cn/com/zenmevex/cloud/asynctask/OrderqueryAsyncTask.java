/*
 * Polls the gateway for the result of a WeChat payment-code order. The signed, AES-encrypted
 * request is built once and resent up to QUERY_TIMES times. ReturnCode "00" ends the loop with
 * null, "-4" or "-5" keeps waiting, and any other code ends it with the ReturnMsg. onPostExecute
 * always opens the result screen with the amount and a message, then finishes the current
 * activity.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.com.zenmevex.cloud.activity.ResultWXActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信付款码支付后查询订单：用户仍在输入密码（-4/-5）时隔几秒再查，最多查询若干次
 */
public class OrderqueryAsyncTask extends BaseTask {
	/**
	 * With 10 tries at 3000 ms spacing there are 9 sleeps, so the worst case waits about 27 s plus
	 * the time of each request.
	 */
	private static final int QUERY_TIMES = 10;// 最多查询次数
	private static final long QUERY_INTERVAL = 3000;// 查询间隔（毫秒）
	private String outTradeNo;
	private String amount;

	public OrderqueryAsyncTask(Activity act, String outTradeNo, String amount) {
		super(act);
		this.outTradeNo = outTradeNo;
		this.amount = amount;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String merno = SysInfo.getInfo().getMerchNo(activity);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("out_trade_no", outTradeNo);// 订单号
		map.put("merch_no", merno);// 商户号
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_no=" + merno
				+ "out_trade_no=" + outTradeNo + "MD5_SALT_PLACEHOLDER"));// 签名
		// The same encrypted body is reused on every poll, because only out_trade_no and merch_no
		// are sent.
		String requestAES = AES.encryptString1(Utils.setJson(map), "AES_KEY_PLACEHOLDER");
		try {
			for (int i = 0; i < QUERY_TIMES; i++) {
				// The first query goes out at once, and only later tries wait.
				if (i > 0) {
					Thread.sleep(QUERY_INTERVAL);
				}
				String result = HTTPClient.httpPost("http://gateway.example/orderquery?appId=APP_ID_PLACEHOLDER&version=2.2.1",
						requestAES);
				Log.i("123", "微信订单查询返回:" + result);
				// HTTPClient returns "" on a non-200 status or an undecryptable reply, which stops
				// polling at once instead of retrying.
				if ("".equals(result)) {
					return "服务器异常";
				}
				JSONObject obj = new JSONObject(result);
				String returnCode = obj.getString("ReturnCode");
				if ("00".equals(returnCode)) {
					return null;
				} else if (!"-4".equals(returnCode) && !"-5".equals(returnCode)) {
					return obj.getString("ReturnMsg");
				}
			}
			// This is reached only after all ten replies said the user is still paying.
			return "等待用户支付超时";
		} catch (IOException e) {
			return "服务器异常";
		} catch (JSONException e) {
			return "服务器异常";
		} catch (InterruptedException e) {
			return "服务器异常";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		Intent intent = new Intent(activity, ResultWXActivity.class);
		intent.putExtra("cash", amount);
		// A null result means success and is shown as "支付成功"; any text is shown as the failure
		// reason.
		intent.putExtra("ReturnMsg", result == null ? "支付成功" : result);
		activity.startActivity(intent);
		activity.finish();
	}
}
