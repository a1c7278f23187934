/*
 * Submits a scan-to-pay charge from an authorization code, amount and order number, then routes
 * the outcome through a handler or a result screen. doInBackground signs the fields along with the
 * merchant and terminal numbers from SysInfo, encrypts the JSON and posts it. The reply is parsed
 * as plain JSON and reduced to "00", "-4", "-5" or a message. onPostExecute always sends message
 * 255 first, then either schedules handler follow-ups for the two pending codes or opens
 * ResultWXActivity and finishes the current screen.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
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

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MicropayAsyncTask extends BaseTask {
	private String wxresult;
	private String amount;
	private Handler handler;
	private String outTradeNo;

	public MicropayAsyncTask(Activity act, String wxresult, String amount,
			Handler handler, String outTradeNo) {
		super(act);
		// activity is not declared in this class, so this sets the inherited field that
		// doInBackground and onPostExecute read.
		activity = act;
		this.wxresult = wxresult;
		this.amount = amount;
		this.handler = handler;
		this.outTradeNo = outTradeNo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// 终端号
		String termno = SysInfo.getInfo().getTerminalNumber(activity);
		String merno = SysInfo.getInfo().getMerchNo(activity);
		// 组装数据及MD5加密
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("auth_code", wxresult);// 授权码
		map.put("merch_no", merno); // 商户号
		map.put("term_no", termno);// 终端号
		map.put("out_trade_no", outTradeNo);// 订单号
		map.put("total_fee", amount);// 交易金额
		String Md5Key = "MD5_SALT_PLACEHOLDER";
		// The fields are signed in alphabetical key order, which differs from the order they are
		// put in the map; e.g. out_trade_no comes before term_no here.
		map.put("Md5Sign", CryptUtils.encryptToMD5("auth_code=" + wxresult
				+ "merch_no=" + merno + "out_trade_no=" + outTradeNo
				+ "term_no=" + termno + "total_fee=" + amount + Md5Key));// 签名
		System.out.println("微信交易提交的数据：" + map);
		String request = Utils.setJson(map);
		// 数据aes加密
		String requestAES = AES.encryptString1(request, "AES_KEY_PLACEHOLDER");
		try {
			String JYresult = HTTPClient.httpPost("http://gateway.example/micropay?appId=APP_ID_PLACEHOLDER&version=2.2.1",
					requestAES);
			Log.i("123", "微信支付上传返回:" + JYresult);
			// An empty reply is treated as a server error before JSON parsing is tried.
			if ("".equals(JYresult)) {
				return "服务器异常";
			}
			JSONObject obj = new JSONObject(JYresult);
			String ReturnCode = obj.getString("ReturnCode").toString();
			if ("00".equals(ReturnCode)) {
				return "00";
			} else if ("-4".equals(ReturnCode)) {
				return "-4";
			} else if ("-5".equals(ReturnCode)) {
				return "-5";
			} else {
				return obj.getString("ReturnMsg").toString();
			}
		} catch (ClientProtocolException e) {
			return "服务器异常";
		} catch (IOException e) {
			return "服务器异常";
		} catch (JSONException e) {
			return "服务器异常";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		handler.sendEmptyMessage(255);
		// For "-4", message 1 is sent at once and message 2 after 20000 ms; "-5" only schedules
		// message 2.
		if ("-4".equals(result)) {
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessageDelayed(2, 20000);
		} else if ("-5".equals(result)) {
			handler.sendEmptyMessageDelayed(2, 20000);
		} else if ("00".equals(result)) {

			Intent intent = new Intent(activity, ResultWXActivity.class);
			intent.putExtra("cash", amount);
			intent.putExtra("ReturnMsg", "支付成功");
			activity.startActivity(intent);
			activity.finish();

		} else {
			// Any other result, including the server-error text, is shown on the result screen as
			// its message, as success is.
			Intent intent = new Intent(activity, ResultWXActivity.class);
			intent.putExtra("cash", amount);
			intent.putExtra("ReturnMsg", result);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
