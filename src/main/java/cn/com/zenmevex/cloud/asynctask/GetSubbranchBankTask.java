/*
 * Searches bank branches by keyword, settlement number, province and city. It fills the
 * subbranchBanks list of whichever of two activities started it. doInBackground signs the four
 * fields with MD5, AES-encrypts the JSON and posts the ciphertext as the raw request body to the
 * branch lookup URL, with two-second timeouts. On ReturnCode "00", getJsonArray turns the data
 * array into SubbranchOfBank objects. onPostExecute then calls setSubbranchBankData on the same
 * activity, so the list is set before that call. The from string selects the activity and must
 * equal its class name exactly.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AlreadyHadAuthActivity2;
import cn.com.zenmevex.cloud.activity.AuthInfoActivity2;
import cn.com.zenmevex.cloud.bean.SubbranchOfBank;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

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

public class GetSubbranchBankTask extends BaseTask {

	private String SettleNo;
	private String Province;
	private String City;
	private String KeyWord;
	private Activity activity;
	/**
	 * Compared against "AuthInfoActivity2" and "AlreadyHadAuthActivity2". Any other value leaves
	 * both the list and the refresh untouched while still counting as success.
	 */
	private String from;

	public GetSubbranchBankTask(Activity activity, String KeyWord,
			String SettleNo, String Province, String City, String from) {
		super(activity);
		this.activity = activity;
		this.KeyWord = KeyWord;
		this.SettleNo = SettleNo;
		this.Province = Province;
		this.City = City;
		this.from = from;
	}

	@Override
	protected String doInBackground(Void... params) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("KeyWord", KeyWord);
		map.put("SettleNo", SettleNo);
		map.put("Province", Province);
		map.put("City", City);
		// Keys are hashed in alphabetical order, with a fixed suffix appended. With City "X",
		// KeyWord "bank", Province "Y" and SettleNo "001", the hashed text is
		// "City=XKeyWord=bankProvince=YSettleNo=001" followed by the suffix. A null field appears
		// in that text as "null".
		map.put("Md5Sign", CryptUtils.encryptToMD5("City=" + City + "KeyWord="
				+ KeyWord + "Province=" + Province + "SettleNo=" + SettleNo
				+ "MD5_SALT_PLACEHOLDER"));

		/** json字符串进行AES加密 */
		String requestParam = AES.encryptString1(Utils.setJson(map),
				"AES_KEY_PLACEHOLDER");

		String message;
		HttpClient httpClient = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost("http://gw.payment-gateway.example"
					+ "/getBankBranch"
					+ "?appId=APP_ID_PLACEHOLDER&version=2.2.1");

			// Unlike the form-encoded tasks, the body here is the bare ciphertext. The AES key is
			// the fixed string itself rather than its MD5, and the response is decrypted with that
			// same key.
			httpPost.setEntity(new StringEntity(requestParam, "UTF-8"));

			// 连接超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			// 读取超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 2000);

			// Both timeouts are 2000 ms. A connect or read timeout surfaces as an IOException and
			// produces the network-error message.
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				// 服务器连接成功
				String resultString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");

				String result = AES.decryptString1(resultString,
						"AES_KEY_PLACEHOLDER");
				System.out.println("分行" + result);
				JSONObject resultJson = new JSONObject(result);
				if (resultJson.getString("ReturnCode").toString()
						.equals("00")) {

					// Parsing happens only inside the branch that matches from, so a malformed
					// data array raises JSONException. The generic handler catches it and reports
					// a server error.
					if ("AuthInfoActivity2".equals(from))
						((AuthInfoActivity2) this.activity).subbranchBanks = getJsonArray(resultJson);
					else if ("AlreadyHadAuthActivity2".equals(from))
						((AlreadyHadAuthActivity2) this.activity).subbranchBanks = getJsonArray(resultJson);
					message = null;

				} else {
					message = resultJson.getString("ReturnMsg").toString();
				}
			} else {
				message = "服务器异常";
				// 服务器异常；

			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException and other I/O failures map to the same text. The first catch
			// must still precede IOException because it is a subclass of it.
			message = "网络异常，请稍候再试";
		} catch (IOException e) {
			message = "网络异常，请稍候再试";
		} catch (Exception e) {
			e.printStackTrace();
			// 出错时返回通用的提示信息
			message = "服务器异常";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return message;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result != null) {
			/**
			 * 程序异常提示操作；
			 */
			Toast.makeText(this.activity, result, Toast.LENGTH_SHORT).show();
		} else {

			// The refresh goes to the same activity chosen in doInBackground. The cast fails if
			// from names a class other than the actual activity.
			if ("AuthInfoActivity2".equals(from))
				((AuthInfoActivity2) this.activity).setSubbranchBankData();
			else if ("AlreadyHadAuthActivity2".equals(from))
				((AlreadyHadAuthActivity2) this.activity)
						.setSubbranchBankData();

		}
	}

	/**
	 * Builds one SubbranchOfBank per data element, taking bank_name as the name and settle_no as
	 * the code. An empty array gives an empty list, and a missing key throws, abandoning the whole
	 * list.
	 */
	private List<SubbranchOfBank> getJsonArray(JSONObject resultJson)
			throws JSONException {
		List<SubbranchOfBank> TRANDETAILS = new ArrayList<SubbranchOfBank>();

		JSONArray array = resultJson.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);

			SubbranchOfBank subbranchOfBank = new SubbranchOfBank();

			subbranchOfBank.setBankName(object.getString("bank_name"));
			subbranchOfBank.setBankCode(object.getString("settle_no"));

			TRANDETAILS.add(subbranchOfBank);
		}

		return TRANDETAILS;
	}

}
