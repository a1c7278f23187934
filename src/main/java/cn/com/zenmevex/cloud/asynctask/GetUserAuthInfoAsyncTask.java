/*
 * Fetches the merchant's authentication profile for the stored phone number and copies it into
 * static AuthPersonInfo and AppConfig fields for the auth info screen. onPreExecute shows the wait
 * dialog. doInBackground posts an AES-encrypted JSON request as a form field to AppConfig.WEB_URL
 * and parses the decrypted reply. onPostExecute dismisses the dialog and either toasts the message
 * or calls setAuthData. The background result is null only on a "00" reply. The profile itself is
 * not passed to setAuthData; it is left in those static fields.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity1;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.AuthPersonInfo;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetUserAuthInfoAsyncTask extends BaseTask {
    private static final String TAG = "GetUserAuthInfoAsyncTask";

    private AuthInfoActivity1 mActivity;
    private Dialog dialog;

    public GetUserAuthInfoAsyncTask(AuthInfoActivity1 activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
        System.out.println("onPreExecute");
    }

    @Override
    protected String doInBackground(Void... arg0) {
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!1");
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The request carries only the phone number taken from SystemContext.
        map.put("PHONENUMBER", SystemContext.getInstance(mActivity).getPhoneNum());
        String requestParam = Utils.setJson(map);
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        // The AES key here is the MD5 digest of the key string, not the string itself, and 197
        // must decrypt the reply with the same derived key.
        requestParam = AES.encryptString1(requestParam, CryptUtils.encryptToMD5("YOUR_AES_KEY_16B"));
        // The form value is the fixed "199036" prefix followed by the ciphertext; only the part
        // after the prefix is encrypted.
        qparams.add(new BasicNameValuePair("requestParam", "199036" + requestParam));

        // This default is what is returned after a ClientProtocolException, because that catch
        // leaves message unchanged.
        String message = "网络异常，请稍候再试1";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(AppConfig.WEB_URL);
            httpPost.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);//连接时间2S
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);//请求超时5S
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // A non-200 status yields the server-error text without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                String result = AES.decryptString1(resultString, CryptUtils.encryptToMD5("YOUR_AES_KEY_16B"));
                JSONObject resultJson = new JSONObject(result);
                // This endpoint reports its status in RSPCOD and RSPMSG rather than ReturnCode and
                // ReturnMsg.
                String code = resultJson.get("RSPCOD").toString();

                System.out.println("info result&&&&&&&&&" + code);
                if (code.equals("00")) {
                    // message is cleared before the fields are read. If a later get throws, the
                    // catch sets an error message, but fields already assigned after cleanData
                    // keep their new values.
                    message = null;
                    AuthPersonInfo.cleanData();
                    AppConfig.state = resultJson.get("STATUS").toString();
                    AppConfig.opstate = resultJson.getString("OPSTATE").toString();
                    // Editing is allowed only when OPSTATE is "0" and STATUS is "0" or "3". For
                    // example, OPSTATE "0" with STATUS "1" gives false, and OPSTATE "1" gives
                    // false for any STATUS.
                    if (AppConfig.opstate.equals("0"))
                    {
                        if (AppConfig.state.equals("0") || AppConfig.state.equals("3")) {
                            AuthPersonInfo.AuthInfoEditable = true;
                        } else {
                            AuthPersonInfo.AuthInfoEditable = false;
                        }
                    } else {
                        AuthPersonInfo.AuthInfoEditable = false;
                    }
                    AuthPersonInfo.merName = resultJson.get("MERCNAME").toString();//商户名
                    // userName and accountName are both filled from ACCOUNTNAME.
                    AuthPersonInfo.userName = resultJson.get("ACCOUNTNAME").toString();
                    AuthPersonInfo.accountName = resultJson.get("ACCOUNTNAME").toString();
                    AuthPersonInfo.merScope = resultJson.get("SCOBUS").toString();//经营范围
                    System.out.println("AuthPersonInfo.merScope 2222222" + AuthPersonInfo.merScope);
                    AuthPersonInfo.merAddr = resultJson.get("ADDRESS").toString();//商户地址
                    AuthPersonInfo.bankName = resultJson.get("BANKNAME").toString();//银行名称
                    AuthPersonInfo.bankCode = resultJson.get("BANKCODE").toString();//银行代码
                    AuthPersonInfo.bankBranchName = resultJson.get("BRANCHBANKNAME").toString();//分行名称
                    AuthPersonInfo.cardNo = resultJson.get("ACCOUNTNO").toString();//结算卡号
                    AuthPersonInfo.IDNumber = resultJson.get("IDCARD").toString();//身份证号
                    AuthPersonInfo.posNo = resultJson.get("TERMNO").toString();//终端号
                    AuthPersonInfo.cityCode = resultJson.get("CITYCODE").toString();
                    AuthPersonInfo.provinceCode = resultJson.get("PROVINCECODE").toString();

                } else {
                    message = resultJson.get("RSPMSG").toString();
                }
            } else {
                message = "服务器异常";
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
            message = "网络异常，请稍候再2";
        } catch (JSONException e) {
            message = "网络异常，请稍候再3";
        } catch (Exception e) {
            message = "未知异常";
        } finally {
            // Shutting down in finally releases the client's connections on every path, including
            // the error paths.
            httpClient.getConnectionManager().shutdown();
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();
        // A non-null result is an error text; null means the static profile was filled, so the
        // screen is refreshed from it.
        if (result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        } else {
            mActivity.setAuthData();
        }
    }

}
