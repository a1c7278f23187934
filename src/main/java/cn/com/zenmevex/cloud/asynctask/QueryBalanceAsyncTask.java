/*
 * Reads the wallet balance and shows it on MyAccountActivityQuick. doInBackground signs and
 * encrypts a request holding the stored phone and account number, then posts it. On ReturnCode 00
 * it keeps the cash_amt and setting_amt strings from the reply's data object and returns null;
 * otherwise it returns a message to toast. onPostExecute adds the two amounts, converts the sum to
 * yuan, stores it in the activity's balance field and writes it to myBalanceTxt.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.MyAccountActivityQuick;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBalanceAsyncTask extends BaseTask {
    private Dialog dialog;
    /**
     * Filled only on the success path of doInBackground. onPostExecute passes both to new
     * BigDecimal, which throws on text that is not a number.
     */
    private String cash_amt = "", setting_amt = "";
    private Activity activity;

    public QueryBalanceAsyncTask(Activity activity) {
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
        String url = "http://gw.wallet-gateway.example/queryBalance?appId=YOUR_APP_ID&version=2.2.1";
        String resultString = "";
        String json = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        final String phone = SysInfo.getInfo().getPhoneNumber(activity);
        final String account = SysInfo.getInfo().getAccountNo(activity);
        map.put("merch_user", phone);
        map.put("waccount_no", account);
        // The keys are joined in key-name order without separators, then the fixed suffix is
        // added. Phone 138 and account A1 give "merch_user=138waccount_no=A1" plus the suffix.
        String data = "merch_user=" + phone + "waccount_no=" + account + "YOUR_SIGN_SALT";
        String encryptToMD5 = CryptUtils.encryptToMD5(data);
        map.put("Md5Sign", encryptToMD5);
        json = Utils.setJson(map);
        String encryptString1 = AES.encryptString1(json, "YOUR_AES_KEY");

        try {
            resultString = HTTPClient.httpPost(url, encryptString1);
            Log.i("123", "查询余额:" + resultString);

            if (!("").equals(resultString)) {
                JSONObject json_String = new JSONObject(resultString);
                String rspCode = json_String.getString("ReturnCode").toString();
                if ("00".equals(rspCode)) {
                    JSONObject json_data = new JSONObject(
                            json_String.get("data").toString());
                    cash_amt = json_data.get("cash_amt").toString();
                    setting_amt = json_data.get("setting_amt").toString();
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
            // This branch casts activity to MyAccountActivityQuick, so the task must be built with
            // one; any other Activity causes a ClassCastException.
            BigDecimal bank_BigDecimal = new BigDecimal(cash_amt);
            BigDecimal wallet_BigDecimal = new BigDecimal(setting_amt);
            // For example, cash_amt 1050 and setting_amt 255 sum to 1305, and dividing by 100
            // gives 13.05. Division by 100 always ends in a finite decimal, so divide needs no
            // rounding mode.
            BigDecimal balance_BigDecimal = bank_BigDecimal.add(wallet_BigDecimal);
            // 金额单位为分，换算为元
            BigDecimal div = balance_BigDecimal.divide(new BigDecimal(100));
            ((MyAccountActivityQuick) activity).balance = div;

            // compareTo ignores scale, so both 0 and 0.00 show "¥ 0.00". Otherwise the scale is
            // raised to at least 2: 13 becomes "13.00", while 0.015 keeps three places.
            if (div.compareTo(new BigDecimal("0")) == 0) {
                ((MyAccountActivityQuick) activity).myBalanceTxt.setText("¥ 0.00");
            } else
                ((MyAccountActivityQuick) activity).myBalanceTxt.setText("¥ " + div.setScale(Math.max(2, div.scale())).toString());
        }

    }
}
