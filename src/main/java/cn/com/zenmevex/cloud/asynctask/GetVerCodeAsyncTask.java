/*
 * Requests an SMS verification code for a phone number on behalf of several screens and reports
 * the outcome. The constructor maps the caller tag in from to a numeric Type. doInBackground
 * signs, encrypts and posts phone and Type to the gateway, and returns null only for a "00" reply.
 * onPostExecute toasts either the error or a sent notice. On error it also stops the countdown
 * timer of the calling screen, choosing the cast by the same from tag.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.ChangPhoneNumActivity1;
import cn.com.zenmevex.cloud.activity.ChangePwdActivity1;
import cn.com.zenmevex.cloud.activity.ForgetPayPwdActivity;
import cn.com.zenmevex.cloud.activity.RegisterActivity2;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVerCodeAsyncTask extends BaseTask {
    private Activity activity;
    private String phoneNumber;
    private String from;
    private String REGISTERTYPE;//注册类型:
    //1注册;2忘记密码;3重置密码;4更换手机号
    public Dialog dialog;

    public GetVerCodeAsyncTask(Activity activity, String phoneNumber, String from) {
        super(activity);
        this.phoneNumber = phoneNumber;
        this.from = from;
        this.activity = activity;
        // "register" and "register2" both map to "1". Any other tag leaves REGISTERTYPE null,
        // which is then sent as the Type value and appears as "null" in the signed string.
        if (from.equals("register") || from.equals("register2")) {
            REGISTERTYPE = "1";
        } else if (from.equals("forget")) {
            REGISTERTYPE = "2";
        } else if (from.equals("ForgetPayPwdActivity")) {
            REGISTERTYPE = "3";
        } else if (from.equals("ChangPhoneNumActivity1")) {
            REGISTERTYPE = "4";
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("PhoneNumber", phoneNumber);
        map.put("Type", REGISTERTYPE);
        // The signed string is "PhoneNumber=" + number + "Type=" + code + signing key, with no
        // separators; e.g. "123" and "1" sign "PhoneNumber=123Type=1" then the key.
        map.put("Md5Sign", CryptUtils.encryptToMD5("PhoneNumber=" + phoneNumber + "Type=" + REGISTERTYPE + "YOUR_SIGN_KEY"));

        String requestParam = Utils.setJson(map);
        requestParam = AES.encryptString1(requestParam, "YOUR_AES_KEY_16B");
        // Every path below assigns message, so it ends null only when the reply code is "00".
        String message = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost("http://gw.payment-gateway.example/identifyingCode?appId=YOUR_APP_ID&version=2.2.1");
            httpPost.setEntity(new StringEntity(requestParam, "UTF-8"));
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);//连接时间2S
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);//请求超时5S
            HttpResponse httpResponse = httpClient.execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                resultString = AES.decryptString1(resultString, "YOUR_AES_KEY_16B");
                System.out.println("获取验证码返回" + resultString);
                // Set before parsing because the JSONException catch below is empty, so a
                // malformed reply returns this parse-error text.
                message = "解析异常，请联系客服";
                try {
                    JSONObject resultJson = new JSONObject(resultString);
                    String rspCode = resultJson.get("ReturnCode").toString();
                    if (rspCode.equals("00")) {
                        message = null;
                    } else {
                        message = resultJson.get("ReturnMsg").toString();
                    }
                } catch (JSONException e) {
                }
            } else {
                message = "服务器异常";
            }
        } catch (ClientProtocolException e) {
            // Both network failure kinds get the same retry text; anything else becomes the
            // unknown-error text.
            message = "网络异常，请稍候再试";
        } catch (IOException e) {
            message = "网络异常，请稍候再试";
        } catch (Exception e) {
            message = "未知异常";
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        System.out.println("**************************");
        wheeldialog.dismiss();
        if (result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            // Each cast must match the activity passed with that tag, or it throws
            // ClassCastException. The "register" tag has no branch, so no timer is stopped for it.
            if (from.equals("register2")) {
                ((RegisterActivity2) activity).stopTimer();
            } else if (from.equals("ChangPhoneNumActivity1")) {
                ((ChangPhoneNumActivity1) activity).stopTimer();
            } else if (from.equals("ForgetPayPwdActivity")) {
                ((ForgetPayPwdActivity) activity).stopTimer();
            } else if (from.equals("forget")) {
                ((ChangePwdActivity1) activity).stopTimer();
            }
        } else {
            // Reached only for a "00" reply; the timer keeps running so the user waits before
            // requesting again.
            Toast.makeText(activity, "验证码已发送，请查看信息", Toast.LENGTH_LONG).show();
        }
    }

}
