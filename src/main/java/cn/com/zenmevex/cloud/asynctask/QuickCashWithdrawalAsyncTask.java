/*
 * Sends a quick cash withdrawal for the current merchant user in the background and shows the
 * outcome. Before the request, onPreExecute shows the inherited wait dialog. doInBackground takes
 * the phone number, account number and merchant number from SysInfo, adds the constructor's pay
 * password, amount and remarks, signs them, AES-encrypts the JSON and posts it. A null return
 * means success: the server's charges and amount are left in fields that onPostExecute turns into
 * a confirmation dialog. Any other return is an error text shown as a toast.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialogForCashWithdrawal;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速提现
 */
public class QuickCashWithdrawalAsyncTask extends BaseTask {
	private Dialog dialog;
	private Activity act;
	private String pay_password = "";
	private String amount = "";
	private String remarks = "";
	/**
	 * Written only on a 00 reply in doInBackground and read only on onPostExecute's null (success)
	 * branch; on every other path they stay empty and are never read.
	 */
	private String charges = "";
	private String accountAmount = "";

	public QuickCashWithdrawalAsyncTask(Activity act, String pay_password,
			String amount, String remarks) {
		super(act);
		this.pay_password = pay_password;
		this.amount = amount;
		this.remarks = remarks;
		this.act = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String merch_user = SysInfo.getInfo().getPhoneNumber(activity);
		String waccount_no = SysInfo.getInfo().getAccountNo(activity);
		String merch_no = SysInfo.getInfo().getMerchNo(activity);

		map.put("merch_user", merch_user);
		map.put("waccount_no", waccount_no);
		map.put("pay_password", pay_password);
		map.put("amount", amount);
		map.put("merch_no", merch_no);
		map.put("remarks", remarks);

		// Pairs are concatenated in alphabetical key order with no separators, then the signing
		// salt is appended. For example, amount 100 and merch_no M1 begin the string as
		// "amount=100merch_no=M1…". The map above uses a different order, so the signature does
		// not follow the JSON layout.
		String Md5Sign = "amount=" + amount
				+ "merch_no=" + merch_no
				+ "merch_user=" + merch_user
				+ "pay_password=" + pay_password
				+ "remarks=" + remarks
				+ "waccount_no=" + waccount_no
				+ "YOUR_SIGN_SALT";
		String md5sign = CryptUtils.encryptToMD5(Md5Sign);

		map.put("Md5Sign", md5sign);

		String requestParamValue = Utils.setJson(map);

		requestParamValue = AES.encryptString1(requestParamValue, "YOUR_AES_KEY_HEX");
		try {
			String resultString = HTTPClient
					.httpPost(
							"http://gw.wallet-gateway.example/quickCashWithdrawal?appId=YOUR_APP_ID&version=2.2.1",
							requestParamValue);
			Log.i("123", "快速提现返回:" + resultString);
			// An empty reply skips parsing and falls through to the generic server-error text at
			// the end.
			if (!"".equals(resultString)) {

				JSONObject result = new JSONObject(resultString);
				String ReturnCode = result.getString("ReturnCode").toString();
				// Only ReturnCode 00 counts as success, and null is returned so onPostExecute
				// builds the dialog. Any other code returns the server's ReturnMsg.
				if ("00".equals(ReturnCode)) {
					charges = result.getString("charges").toString();
					accountAmount = result.getString("amount").toString();
					return null;
				} else {
					return result.getString("ReturnMsg").toString();
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
			e.getMessage();
		}
		// Reached on an empty reply or after any of the caught exceptions.
		return "服务器异常";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {
			// Both server values are divided by 100 for display, so an amount of 12345 shows as
			// 123.45. Dividing by 100 always gives an exact decimal, so no rounding mode is
			// needed. A non-numeric value would throw NumberFormatException.
			String amountStr = new BigDecimal(accountAmount).divide(
					new BigDecimal(100)).toString();
			String chargesStr = new BigDecimal(charges).divide(
					new BigDecimal(100)).toString();
			final MyAlertDialogForCashWithdrawal	myAlertDialog = new MyAlertDialogForCashWithdrawal(act);
			myAlertDialog.setTextPositiveButton("确定");
			myAlertDialog.setTextPositiveButton("确定");
			myAlertDialog.setCancleOutTouch(false);
			myAlertDialog.setCancle(false);
			myAlertDialog.setWithdrawalFee("¥" + chargesStr);
			myAlertDialog.setToBookValuel("¥" + amountStr);
			myAlertDialog.setCallback(new DialogCallBack() {
				@Override
				public void onClick(int position) {
					// Only the YES button does anything here. It closes the dialog, reports
					// RESULT_OK to the caller and finishes the activity.
					if (position == DialogCallBack.YES) {
						myAlertDialog.dismiss();
						act.setResult(Activity.RESULT_OK);
						act.finish();
					}
				}
			});
			myAlertDialog.show();
		}
	}
}
