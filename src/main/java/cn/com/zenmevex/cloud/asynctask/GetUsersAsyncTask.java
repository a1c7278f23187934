/*
 * Asks the gateway whether a phone number is still free to register. doInBackground signs the
 * number with MD5, serializes and AES-encrypts the JSON, and posts it as the raw request body. It
 * returns null when the decrypted reply's ReturnCode is "00", and an error text otherwise.
 * onPostExecute dismisses the wait dialog. On failure it clears the phone input and toasts the
 * reason; on success it toasts that the number can be registered.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.RegisterActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class GetUsersAsyncTask extends BaseTask {
    private String phone;
    private RegisterActivity registerActivity;
    private Dialog dialog;
    private EditText pnumber;

    public GetUsersAsyncTask(RegisterActivity activity, String phone, EditText pnumber) {
        super(activity);
        this.registerActivity = activity;
        this.pnumber = pnumber;
        this.phone = phone;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("PhoneNumber", phone);
        // The signed string is "PhoneNumber=" plus the number plus the signing key; e.g. phone
        // "123" signs "PhoneNumber=123" followed by the key.
        map.put("Md5Sign", CryptUtils.encryptToMD5("PhoneNumber=" + phone + "YOUR_SIGN_KEY"));

        String requestParam = Utils.setJson(map);
        // The key string is used directly here, not its MD5 digest, and the reply at 463 is
        // decrypted with it too.
        requestParam = AES.encryptString1(requestParam, "YOUR_AES_KEY_16B");
        // This default is returned for every exception the outer catches take, because those
        // catches leave message unchanged.
        String message = "网络异常，请稍候再试";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost("http://gw.payment-gateway.example/getUser?appId=YOUR_APP_ID&version=2.2.1");
            // The ciphertext is sent as a plain string body, not as a form field.
            httpPost.setEntity(new StringEntity(requestParam, "UTF-8"));
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);//连接时间2S
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);//请求超时2S
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                resultString = AES.decryptString1(resultString, "YOUR_AES_KEY_16B");
                System.out.println("查询是否可以注册+" + resultString);
                // The inner catch returns the JSON parser's message for a malformed reply instead
                // of the default.
                try {
                    JSONObject resultJson = new JSONObject(resultString);
                    String rspCode = resultJson.get("ReturnCode").toString();
                    if (rspCode.equals("00")) {
                        message = null;
                    } else {
                        message = resultJson.get("ReturnMsg").toString();
                    }
                } catch (JSONException e) {
                    message = e.getMessage();
                }
            } else {
                message = "服务器异常";
            }
        } catch (UnsupportedEncodingException e) {

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();
        if (result != null) {
            // The input is cleared on any failure, including network errors, not only when the
            // number is already taken.
            pnumber.setText("");
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "此手机号码可以注册", Toast.LENGTH_LONG).show();
        }
    }
}
