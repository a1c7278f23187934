/*
 * Asks the gateway, without any dialog, for the merchant's authentication state and stores it
 * through SysInfo. doInBackground returns "0" for the not-authenticated code, the merch_state text
 * when Data is present, or null on any other reply or error. When Data carries legal_person, the
 * four identity fields are copied into static fields of CommercialAuthentication. A state of "1"
 * then starts the wallet login with those static values once the window has laid out.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.mwallet.MainFragmentActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 进入首页时在后台查询商户认证状态，存入SysInfo（不显示进度框，也不提示）；
 * 已认证的商户随后用认证资料登录钱包（LoginForSHQBAsyncTask），理财、借款页面收到EventLoginComplete后加载
 */
public class GetAuthMainUserAsyncTask extends BaseTask {

	private MainFragmentActivity mainActivity;

	public GetAuthMainUserAsyncTask(MainFragmentActivity act) {
		super(act);
		this.mainActivity = act;
	}

	@Override
	protected String doInBackground(Void... params) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String phoneNum = SysInfo.getInfo().getPhoneNumber(mainActivity);
		String merchNo = SysInfo.getInfo().getMerchNo(mainActivity);
		map.put("merch_user", phoneNum);
		map.put("merch_no", merchNo);
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_no=" + merchNo
				+ "merch_user=" + phoneNum + "MD5_SIGN_KEY"));
		String content = AES.encryptString1(Utils.setJson(map), "AES_KEY_16_BYTES");

		try {
			String result = HTTPClient.httpPost(
					"http://gw.payment-gateway.example/getAuthUser?appId=APP_ID&version=2.2.1", content);
			JSONObject jsonObj = new JSONObject(result);
			// 10107 is checked before Data, so that reply maps to "0" even if it carries a Data
			// field.
			if ("10107".equals(jsonObj.getString("ReturnCode"))) {
				return "0";// 未认证
			} else if (jsonObj.has("Data")) {
				JSONObject data = new JSONObject(jsonObj.getString("Data"));
				// Without legal_person the static fields keep whatever earlier values they held,
				// and the later login uses those.
				if (data.has("legal_person")) {
					CommercialAuthentication.legal_person = data.getString("legal_person");
					CommercialAuthentication.legal_certi_no = data.getString("legal_certi_no");
					CommercialAuthentication.settle_acc = data.getString("settle_acc");
					CommercialAuthentication.legal_contact_phone = data.getString("legal_contact_phone");
				}
				// merch_state is read with get(...).toString(), so a number such as 1 and the
				// string "1" both give "1". If the key is missing, the JSONException is swallowed
				// and null is returned.
				return data.get("merch_state").toString();
			}
		} catch (Exception e) {
			// 静默查询，失败时保留原状态
		}
		return null;
	}

	@Override
	protected void onPostExecute(String state) {
		super.onPostExecute(state);
		// Null leaves the stored state untouched, so a failed query never overwrites an earlier
		// answer.
		if (state != null) {
			SysInfo.getInfo().putstate(mainActivity, state);
		}
		if ("1".equals(state)) {
			// 页面在首次布局时才创建并注册EventBus，登录放到布局之后，保证登录完成的事件能送达页面
			mainActivity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					new LoginForSHQBAsyncTask(mainActivity, CommercialAuthentication.legal_person,
							CommercialAuthentication.legal_certi_no, CommercialAuthentication.settle_acc,
							CommercialAuthentication.legal_contact_phone).executeOnExecutor(THREAD_POOL_EXECUTOR);
				}
			});
		}
	}
}
