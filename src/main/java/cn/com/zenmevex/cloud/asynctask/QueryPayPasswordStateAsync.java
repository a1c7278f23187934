/*
 * Asks the server whether a payment password exists and opens the matching screen. doInBackground
 * signs and encrypts a request holding only the stored phone number, then posts it. On ReturnCode
 * 00 it saves the top-level state field and returns null; otherwise it returns a message to toast.
 * onPostExecute then opens PaymentPasswordsChangesActivity for state "1" or
 * PaymentPasswordsActivity for state "2".
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.PaymentPasswordsActivity;
import cn.com.zenmevex.cloud.activity.PaymentPasswordsChangesActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPayPasswordStateAsync extends BaseTask {
    private Activity activity;
    private Dialog dialog;
    /**
     * Stays empty unless the reply had ReturnCode 00, and is read only in onPostExecute.
     */
    private String state = "";

    public QueryPayPasswordStateAsync(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String url = "http://gw.wallet-gateway.example/queryPayPasswordState?appId=YOUR_APP_ID&version=2.2.1";
        String resultString = "";
        String json = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        final String phone = SysInfo.getInfo().getPhoneNumber(activity);
        map.put("merch_user", phone);
        // The signed text is "merch_user=" plus the phone and the fixed suffix, for example
        // "merch_user=138" followed by the suffix, hashed with MD5.
        String data = "merch_user=" + phone + "YOUR_SIGN_SALT";
        String encryptToMD5 = CryptUtils.encryptToMD5(data);
        map.put("Md5Sign", encryptToMD5);
        json = Utils.setJson(map);
        String encryptString1 = AES.encryptString1(json, "YOUR_AES_KEY");
        try {
            resultString = HTTPClient.httpPost(url, encryptString1);
            Log.i("123", "查询是否有交易密码:" + resultString);

            if (!("").equals(resultString)) {
                JSONObject json_String = new JSONObject(resultString);
                String rspCode = json_String.getString("ReturnCode").toString();
                if ("00".equals(rspCode)) {
                    // state is read from the top level of the reply, not from a data object. If
                    // state is missing, a JSONException ends in the generic error message below.
                    state = json_String.getString("state").toString();

                    return null;
                } else {
                    return json_String.getString("ReturnMsg").toString();
                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
        // Reached on an empty reply or on any caught network or JSON error.
        return "服务器异常";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();

        if (result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        } else {
            // A state other than "1" or "2" opens no screen and shows no message once the dialog
            // closes.
            if ("1".equals(state)) {
                Intent intnet = new Intent(activity, PaymentPasswordsChangesActivity.class);
                activity.startActivity(intnet);
            } else if ("2".equals(state)) {
                Intent intnet = new Intent(activity, PaymentPasswordsActivity.class);
                // Only the state "2" screen receives the Message extra, set to "00".
                intnet.putExtra("Message", "00");
                activity.startActivity(intnet);
            }
        }

    }
}
