/*
 * Fetches the signed-in merchant's certification record and sends the user to the matching
 * certification screen. doInBackground MD5-signs the phone number and merchant number,
 * AES-encrypts them as JSON and posts them. The decrypted ReturnCode yields one of three results:
 * an error text, a null meaning "not yet certified", or a status code, in which case the Data
 * fields are first copied into the static CommercialAuthentication fields. onPostExecute reads
 * that result together with those static fields, so it depends on doInBackground having filled
 * them in the same run, and then opens an activity or shows a toast.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AlreadyHadAuthActivity1;
import cn.com.zenmevex.cloud.activity.AuthInfoActivity1;
import cn.com.zenmevex.cloud.activity.CertificationActivity;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取当前商户的认证信息
 */
@SuppressLint("NewApi")
public class GetAuthUserAsyncTask extends BaseTask {

	private Dialog dialog;
	/**
	 * Kept with its concrete type for the SysInfo lookups in doInBackground; navigation in
	 * onPostExecute goes through the inherited activity field instead.
	 */
	private MainFragmentActivity mainActivity;

	public GetAuthUserAsyncTask(MainFragmentActivity act) {
		super(act);
		this.mainActivity = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays null unless a branch sets it; any caught exception also leaves it null, and the
		// check after the try turns null into the network-error message.
		String flage = null;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String phoneNum = SysInfo.getInfo().getPhoneNumber(mainActivity);
		String merchNo = SysInfo.getInfo().getMerchNo(mainActivity);
		map.put("merch_user", phoneNum);
		map.put("merch_no", merchNo);
		// The signature text lists merch_no before merch_user, the reverse of the map order, then
		// the sign key; for merch_no "M1" and phone "138" the hashed text is
		// "merch_no=M1merch_user=138" followed by the key.
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_no=" + merchNo
				+ "merch_user=" + phoneNum + "MD5_SIGN_KEY"));
		String json = Utils.setJson(map);
		String content = AES.encryptString1(json, "AES_KEY_16_BYTES");

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost userPost = new HttpPost(
					"http://gw.payment-gateway.example/getAuthUser?appId=APP_ID&version=2.2.1");
			userPost.setEntity(new StringEntity(content, "UTF-8"));
			HttpResponse resp = httpClient.execute(userPost);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
				result = AES.decryptString1(result, "AES_KEY_16_BYTES");
				System.out.println("查询商户状态=received");
				JSONObject jsonObj = new JSONObject(result);
				String RspCode = jsonObj.getString("ReturnCode").toString();
				// These codes carry a server-written message, which becomes the result and ends up
				// in a toast unless it happens to equal a code that onPostExecute routes on.
				if (RspCode.equals("zz") || RspCode.equals("-1")
						|| RspCode.equals("-2")||RspCode.equals("10080")) {
					flage = jsonObj.getString("ReturnMsg").toString();
				} else if (RspCode.equals("10107")) {
					// Returning here bypasses the null-to-message substitution after the try, so
					// null reaches onPostExecute only from this code and there means the merchant
					// must go through CertificationActivity; the finally block still shuts the
					// client down.
					return null;// 去认证
				}else {
					JSONObject Jsonresult = new JSONObject(jsonObj
							.getString("Data"));
					String[] keys = { "bank_city_code", "mcc_sub",
							"mcc_sub_code", "bank_city", "bank_name",
							"bank_province_code", "bank_province",
							"branch_bank", "city_code", "city",
							"legal_certi_no", "legal_contact_phone",
							"legal_person", "merch_addr", "merch_name",
							"merch_no", "province_code", "province",
							"settle_acc", "settle_acc_name", "settle_no",
							"branch_settle_no", "merch_mcc_class", "auth_type" };
					// All 24 keys must be present before any field is copied, so a partial Data
					// object leaves CommercialAuthentication untouched and yields the server-error
					// message.
					for (String key : keys) {
						if (!Jsonresult.has(key)) {
							return "服务器异常";
						}
					}
					// The targets are static, so the values outlive this task; several keys are
					// renamed, e.g. bank_city_code goes into bank_city and bank_city into
					// bank_city_name.
					CommercialAuthentication.bank_city = Jsonresult
							.getString("bank_city_code");
					CommercialAuthentication.mcc_sub = Jsonresult
							.getString("mcc_sub");
					CommercialAuthentication.merch_mcc_sub = Jsonresult
							.getString("mcc_sub_code");
					CommercialAuthentication.bank_city_name = Jsonresult
							.getString("bank_city");
					CommercialAuthentication.bank_name = Jsonresult
							.getString("bank_name");
					CommercialAuthentication.bank_province = Jsonresult
							.getString("bank_province_code");
					CommercialAuthentication.bank_province_name = Jsonresult
							.getString("bank_province");
					CommercialAuthentication.branch_bank = Jsonresult
							.getString("branch_bank");
					CommercialAuthentication.city = Jsonresult
							.getString("city_code");
					CommercialAuthentication.cityName = Jsonresult
							.getString("city");
					CommercialAuthentication.legal_certi_no = Jsonresult
							.getString("legal_certi_no");
					CommercialAuthentication.legal_contact_phone = Jsonresult
							.getString("legal_contact_phone");
					CommercialAuthentication.legal_person = Jsonresult
							.getString("legal_person");
					CommercialAuthentication.merch_addr = Jsonresult
							.getString("merch_addr");
					CommercialAuthentication.merch_name = Jsonresult
							.getString("merch_name");
					CommercialAuthentication.merch_no = Jsonresult
							.getString("merch_no");
					CommercialAuthentication.province = Jsonresult
							.getString("province_code");
					CommercialAuthentication.provinceName = Jsonresult
							.getString("province");
					CommercialAuthentication.settle_acc = Jsonresult
							.getString("settle_acc");
					CommercialAuthentication.settle_acc_name = Jsonresult
							.getString("settle_acc_name");
					CommercialAuthentication.settle_no = Jsonresult
							.getString("settle_no");
					CommercialAuthentication.branch_settle_no = Jsonresult
							.getString("branch_settle_no");
					CommercialAuthentication.merch_mcc_class = Jsonresult
							.getString("merch_mcc_class");
					CommercialAuthentication.auth_type = Jsonresult
							.getString("auth_type");
					flage = RspCode;
				}
			} else {
				flage = "服务器异常";
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (flage == null) {
			flage = "网络异常，请稍候再试";
		}
		return flage;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		if (result == null) {
			Intent intent = new Intent();
			intent.setClass(activity, CertificationActivity.class);
			activity.startActivity(intent);
		} else {
			// For these two codes auth_type decides the screen: "0" opens AuthInfoActivity1 and
			// "1" opens AlreadyHadAuthActivity1, each receiving the code as the Message extra; any
			// other auth_type opens nothing.
			if ("50097".equals(result) || "50098".equals(result)) {
				if (CommercialAuthentication.auth_type.equals("0")) {
					Intent intent = new Intent();
					intent.putExtra("Message", result);
					intent.setClass(activity, AuthInfoActivity1.class);
					activity.startActivity(intent);

				} else if (CommercialAuthentication.auth_type.equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("Message", result);
					intent.setClass(activity, AlreadyHadAuthActivity1.class);
					activity.startActivity(intent);
				}
			} else if ("50000".equals(result) || "50012".equals(result)
					|| "50001".equals(result) || "50020".equals(result)
					|| "50022".equals(result) || "50030".equals(result)
					|| "50032".equals(result)) {
				Intent intent = new Intent();
				intent.putExtra("Message", result);
				intent.setClass(activity, AlreadyHadAuthActivity1.class);
				activity.startActivity(intent);
			}else if("50099".equals(result)){
				// For 50099 the Message extra is rewritten: a non-empty merch_no sends "5009900"
				// to AlreadyHadAuthActivity1, otherwise auth_type "0" sends "5009900" to
				// AuthInfoActivity1 and "1" sends "5009901" to AlreadyHadAuthActivity1.
				if(!CommercialAuthentication.merch_no.equals("")){
					Intent intent = new Intent();
					intent.putExtra("Message", "5009900");
					intent.setClass(activity, AlreadyHadAuthActivity1.class);
					activity.startActivity(intent);
				}else{
					if (CommercialAuthentication.auth_type.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("Message", "5009900");
						intent.setClass(activity, AuthInfoActivity1.class);
						activity.startActivity(intent);
					} else if (CommercialAuthentication.auth_type.equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("Message", "5009901");
						intent.setClass(activity, AlreadyHadAuthActivity1.class);
						activity.startActivity(intent);
					}
				}
			} else {
				// Anything unmatched, including server messages and unrecognized ReturnCodes, is
				// shown as is.
				Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			}
		}
	}
}
