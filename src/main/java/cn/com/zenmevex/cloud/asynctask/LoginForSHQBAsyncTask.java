/*
 * Logs a user in by real name, identity number, bank card number and phone, saves the returned
 * profile and announces completion. doInBackground puts the personal fields and a fixed channel
 * type into a JSON userInfo string, signs phone plus that string, encrypts the whole request and
 * posts it with 3000 ms timeouts. Gson reads the decrypted reply into a LoginResult, and the
 * footer status decides success. On success the body is written through LoginInfoDB and an
 * EventLoginComplete carrying the decrypted text is posted on the default EventBus. onPostExecute
 * ignores the result string and only sends message 0 to the handler, if one was given.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.com.zenmevex.cloud.bean.LoginResult;
import cn.com.zenmevex.cloud.db.LoginInfoDB;
import cn.com.zenmevex.cloud.event.EventLoginComplete;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.GsonUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 缩微版登录
 */
public class LoginForSHQBAsyncTask extends BaseTask{

	private String realName;
	private String identityNo;
	private String bankCardNo;
	private String phone;
	private Context context;
	/**
	 * This is null when the five-argument constructor is used; onPostExecute checks for that
	 * before sending.
	 */
	private Handler handler;
	/**
	 * Set in doInBackground, not by either constructor.
	 */
	private String channelType;
	
	public LoginForSHQBAsyncTask(Context context, String realName,String identityNo,
			String bankCardNo,String phone) {
		super(context);
		this.realName = realName;
		this.identityNo = identityNo;
		this.bankCardNo = bankCardNo;
		this.phone = phone;
		this.context = context;
	}

	public LoginForSHQBAsyncTask(Context context, String realName,String identityNo,
			String bankCardNo,String phone, Handler handler) {
		super(context);
		this.realName = realName;
		this.identityNo = identityNo;
		this.bankCardNo = bankCardNo;
		this.phone = phone;
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}


	@Override
	protected String doInBackground(Void... params) {
		String md5Key = "SHQB_MD5_KEY_PLACEHOLDER";
		String aesKey="SHQB_AES_KEY_PLACEHOLDER";
		Map<String, Object> userInfoMap = new HashMap();
		userInfoMap.put("realName", realName);
		userInfoMap.put("identityNo", identityNo);
		userInfoMap.put("bankCardNo", bankCardNo);	
		channelType="SHQB_CLOUD_ANDROID";
		userInfoMap.put("channelType", channelType);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("phone", phone);// 添加手机号		
		// userInfo is sent as a JSON string nested inside the outer JSON, and the sign below is
		// computed over the same string, built again from the same unchanged map.
		map.put("userInfo", Utils.setJson(userInfoMap));
		// For example, phone 13800000000 signs "phone=13800000000userInfo=" followed by the
		// userInfo JSON and then the MD5 key.
		map.put("sign", CryptUtils.encryptToMD5("phone="+phone+"userInfo="+Utils.setJson(userInfoMap)+md5Key));
		String paramStr = Utils.setJson(map);
		System.out.print("paramStr===云支付版=="+paramStr.length());
		paramStr = AES.encryptString1(paramStr, aesKey);
		System.out.print("paramStr=aes==云支付小微版=="+paramStr);
		
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost hPost;
			hPost = new HttpPost("http://wallet.example/wallet-mobile/app/user/LoginForSHQB");
			
			StringEntity entity = new StringEntity(paramStr, "UTF-8");
			hPost.setEntity(entity);
			client.getParams()
					.setParameter("http.connection.timeout", 3000);
			client.getParams().setParameter("http.socket.timeout",
					3000);
			HttpResponse response = client.execute(hPost);
			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				String resultString = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				System.out.print("resultString====="+resultString);
				String result =null;
				result = AES.decryptString1(resultString, aesKey);
				
				System.out.println("return decrypt==商户钱包登录返回+received");
						
				GsonUtil util = new GsonUtil();
				//登录成功后保存用户信息userInfo
				LoginResult loginResult = util.create().fromJson(result, LoginResult.class);
				// A reply without a footer is treated as a server error. A footer whose status is
				// anything but 200 supplies the message that is both toasted and returned.
				if (loginResult.getFooter()==null) {
					ToastUtils.show(context, "服务器异常", Toast.LENGTH_SHORT);
					return "服务器异常";		
				}
				if (loginResult.getFooter().getStatus()!=200) {
					ToastUtils.show(context, loginResult.getFooter().getMessage(), Toast.LENGTH_SHORT);
					return loginResult.getFooter().getMessage();		
				}
				// This runs only after both footer checks pass, so the database and the event see
				// only logins with status 200.
				LoginInfoDB.writeLoginInfo(context, loginResult.getBody());
				System.out.print("userID==="+loginResult.getBody().getUserId());
				EventBus.getDefault().post(new EventLoginComplete(result));
			} else {
				ToastUtils.show(context, "服务器异常", Toast.LENGTH_SHORT);
				return "服务器异常";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return "网络异常，请稍候再试";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Message 0 is sent whatever the outcome, so the handler cannot learn from it alone
		// whether login worked.
		if (handler!=null) {
			handler.sendEmptyMessage(0);
		}
	}

}
