/*
 * Fetches the merchant's profile for the stored phone number, copies it into static AppConfig
 * fields and then tells the calling screen. doInBackground builds a one-field JSON request,
 * encrypts it, posts it as a form field and decrypts the reply. It returns null on success and an
 * error message otherwise. onPostExecute uses that null-or-message result, together with the from
 * tag passed to the constructor, to show a toast, close the spinner or call back into the screen.
 * The fetched data travels through AppConfig and the public list, not through the return value.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.MyAccountActivity;
import cn.com.zenmevex.cloud.activity.MyInfoActivity;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoOfVendorAsyncTask extends BaseTask {
	private static final String TAG = "InfoOfVendorAsyncTask";
	private Activity activity;
	/**
	 * Tag naming the calling screen, compared by exact case-sensitive string, so callers must
	 * spell "myInfoActivity" and "MyDevicesActivity" exactly as written here. Any tag not matched
	 * in onPostExecute makes it cast the activity to MyAccountActivity.
	 */
	private String from;
	private JSONObject posObject;
	
	/**
	 * Holds one map per entry of the reply's DEVICES array, with its ISFIRST, DEVICENO and
	 * IMAGEPATH values in that order. It is rebuilt on each reply that reaches the DEVICES step
	 * and holds the field default, null, before that.
	 */
	public List<Map<String,String>> list;

	public InfoOfVendorAsyncTask(Activity activity, String from) {
		super(activity);
		this.activity = activity;
		this.from = from;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The spinner is shown only for these two callers, and onPostExecute closes it under the
		// same test, so the two checks must stay in step.
		if (from.equals("myInfoActivity") || from.equals("MyDevicesActivity")) {
			wheeldialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("PHONENUMBER", SystemContext.getInstance(activity).getPhoneNum());
		String model = Utils.setJson(map);
		System.out.println("InfoOfVendorAsyncTask.测试1.."+model);
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		// The request JSON is encrypted with the encryptToMD5 digest of the key constant, the same
		// key derivation used to decrypt the reply below.
		model = AES.encryptString1(model, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
		// The encrypted text is sent under the form field requestParam with a fixed six-character
		// prefix in front of it.
		qparams.add(new BasicNameValuePair("requestParam", "199022"+model));
		String resultStr = "";
		HttpClient client = null;
		try {
			System.out.println("InfoOfVendorAsyncTask.测试2..");
			HttpPost hPost = new HttpPost(AppConfig.WEB_URL);
			hPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
			client = new DefaultHttpClient();
			HttpResponse response = client.execute(hPost);
			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				System.out.println("InfoOfVendorAsyncTask.测试3..200成功");
				String backString = EntityUtils.toString(response.getEntity(), "UTF-8");
				
				// 解密
				String unjia = AES.decryptString1(backString, CryptUtils.encryptToMD5("AES_KEY_PLACEHOLDER"));
				JSONObject josn1 = new JSONObject(unjia);
				
				System.out.println("infoofVendor resultJson received");
				
				// Any key read with get or getString that is missing throws JSONException, which
				// is caught below and its message returned. AppConfig fields and list entries set
				// before the missing key keep their new values.
				String code = josn1.get("RSPCOD").toString();
				if (code.equals("00")) {
					System.out.println("InfoOfVendorAsyncTask.测试4..code=00");
					AppConfig.merName = josn1.get("MERCNAME").toString();//商户名称
					AppConfig.actNumber = josn1.get("ACCOUNTNO").toString();
					AppConfig.actName = josn1.get("ACCOUNTNAME").toString();
					AppConfig.branchBank = josn1.get("BRANCHBANKNAME").toString();
					// AUTHMONEY is optional, so supAuthCash keeps its previous value when the
					// reply lacks it.
					if (josn1.has("AUTHMONEY")) {
						System.out.println("InfoOfVendorAsyncTask.测试5..if");
						AppConfig.supAuthCash = josn1.getString("AUTHMONEY").toString();
					}
					
					JSONArray array = josn1.getJSONArray("DEVICES");
					list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < array.length(); i++) {
						System.out.println("InfoOfVendorAsyncTask.测试6..for");
						posObject = array.getJSONObject(i);
												
						Map<String,String> TRANDETAIL = new LinkedHashMap<String, String>();
						
						TRANDETAIL.put("ISFIRST",posObject.get("ISFIRST").toString());
						TRANDETAIL.put("DEVICENO", posObject.get("DEVICENO").toString());
						TRANDETAIL.put("IMAGEPATH", posObject.get("IMAGEPATH").toString());
						list.add(TRANDETAIL);
						
						String typeString = posObject.get("ISFIRST").toString();						
						// Only devices flagged ISFIRST "1" set terMid and posType. If several are
						// flagged, the last one wins, and a DEVICETYPE not listed below leaves
						// posType at whatever it held before.
						if (typeString.equals("1")) {
							AppConfig.terMid = posObject.getString("DEVICENO").toString();
							String type = posObject.getString("DEVICETYPE").toString();
							//判断posType
							if (type.equals("米袋宝MPOS")) {
								AppConfig.posType = "Qpos";
							}else if (type.equals("VPOS")) {
								AppConfig.posType = "Vpos";
							}else if (type.equals("D180蓝牙POS")) {
								AppConfig.posType = "D180";	
							}else if (type.equals("蓝牙VPOS")) {
								AppConfig.posType = "BlueVpos";	
							}else if (type.equals("米袋宝VPOS")) {
								AppConfig.posType = "Xpos";	
							}else if (type.equals("锦弘霖MPOS")) {
								AppConfig.posType = "JHLMpos";	
							}else if (type.equals("魔方POS")) {
								AppConfig.posType = "MFpos";	
							}else if (type.equals("BBMPOS")) {
								AppConfig.posType = "BlueBBPOS";	
							}else if (type.equals("天喻MPOS")) {
								AppConfig.posType = "TYMPos";	
							}else if (type.equals("天喻蓝牙POS")) {
								AppConfig.posType = "TYPos";	
							}
						}							
							
					}
					System.out.println("infoofVendor posType"+AppConfig.posType);
					//直接获取DEVICES，设备列表。将ISFIRST等于1的DEIVICETYPE取出。
					
					AppConfig.state = josn1.get("STATE").toString();
					AppConfig.opstate = josn1.getString("OPSTATE").toString();
					AppConfig.supAuthStatus = josn1.get("SUPERSTATE").toString();
					String balance = josn1.get("BALANCE").toString();
					System.out.println("InfoOfVendorAsyncTask****今日收款:"+AppConfig.TodayPayment);
					
					// Stored with a currency sign in front, e.g. a BALANCE of 12.50 becomes
					// "￥12.50".
					AppConfig.balance = "￥"+balance;
					// Null signals success to onPostExecute; every failure path leaves a message
					// in resultStr instead.
					return null;
					
					
				} else {
					resultStr = josn1.getString("RSPMSG").toString();
				}
			} else {
				resultStr = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
			resultStr = e.getMessage();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			resultStr = "网络连接出错，请检查您的网络";
		}catch (JSONException e) {
			resultStr = e.getMessage();
		} finally {
			// client is created inside the try, so it is still null if building the request fails
			// before that point.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return resultStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (from.equals("myInfoActivity") || from.equals("MyDevicesActivity")) {
			System.out.println("InfoOfVendorAsyncTask..onPostExecute.测试1" + "  from myInfoActivity or MyDevicesActivity");
			wheeldialog.dismiss();
		}
		// A non-null result is always an error message, so screens are called back only after a
		// successful fetch.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			System.out.println("InfoOfVendorAsyncTask..onPostExecute.测试2"+result);
			Log.e(TAG, result);
		} else if (from.equals("MainActivity")) {
			// MainActivity 不做处理
		} else if (from.equals("myInfoActivity")) {
			System.out.println("InfoOfVendorAsyncTask..from..myInfoActivity");
			((MyInfoActivity) activity).setInfo();
			wheeldialog.dismiss();
		}else if (from.equals("MyDevicesActivity")) {
			System.out.println("InfoOfVendorAsyncTask..from..MyDevicesActivity");
		} else {
			// Any tag other than the three above lands here, and the activity must then be a
			// MyAccountActivity or the cast fails.
			System.out.println("InfoOfVendorAsyncTask..from..else");
			((MyAccountActivity) activity).setInfoOfVendor(AppConfig.merName,
					AppConfig.actNumber, AppConfig.actName, AppConfig.branchBank);
		}
	}

}
