/*
 * Sends the final authentication request for the stored merchant. In the background it builds the
 * phone and merchant numbers with an MD5 signature, encrypts the JSON with AES and posts it
 * through BaseTask.postForReturnMsg. A null result means success; any other result is a message to
 * show.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity3;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.util.LinkedHashMap;

/**
 * 认证第三步：证件照片上传完后提交认证
 */
public class FinishAuthInfoAsyncTask extends BaseTask {

	private AuthInfoActivity3 mActivity;

	public FinishAuthInfoAsyncTask(AuthInfoActivity3 act) {
		super(act);
		this.mActivity = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The wait dialog from BaseTask stays up for the whole request and is dismissed in
		// onPostExecute on either outcome.
		wheeldialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String phoneNum = SysInfo.getInfo().getPhoneNumber(mActivity);
		String merchNo = SysInfo.getInfo().getMerchNo(mActivity);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("merch_user", phoneNum);
		map.put("merch_no", merchNo);
		// The signature string runs merch_no, then merch_user, then the fixed key, an order
		// different from the map's; changing either order or any value breaks the signature.
		map.put("Md5Sign", CryptUtils.encryptToMD5("merch_no=" + merchNo
				+ "merch_user=" + phoneNum + "YOUR_SIGN_KEY"));// 签名
		String requestParam = AES.encryptString1(Utils.setJson(map), "YOUR_AES_KEY");
		return postForReturnMsg("http://gw.pay.example/finishAuthUser?appId=YOUR_APP_ID&version=2.2.1", requestParam);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		wheeldialog.dismiss();
		// A non-null result is shown as it is; only null leads to the success toast and goback.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "恭喜您，认证资料提交成功", Toast.LENGTH_LONG).show();
			mActivity.goback();
		}
	}
}
