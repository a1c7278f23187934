/*
 * Submits an ordinary cash withdrawal from the user's wallet account and, on success, shows a
 * confirmation dialog with the fee and the credited amount. doInBackground signs, AES-encrypts and
 * posts the request. When ReturnCode is 00, it stores the reply's charges and amount in fields and
 * returns null. onPostExecute runs afterwards on the UI thread and reads those fields, so they are
 * only filled after a null result. Any non-null result is shown as a toast instead.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialogForCashWithdrawal;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCashWithdrawalAsyncTask extends BaseTask {
    private Dialog dialog;
    private String pay_password = "";
    private String amount = "";
    /* 备注 */
    private String remarks = "";
    private String charges = "";
    private String accountAmount = "";
    private Activity act;

    public CommonCashWithdrawalAsyncTask(Activity act, String pay_password, String amount,
                                         String remarks) {
        super(act);
        this.pay_password = pay_password;
        this.amount = amount;
        this.remarks = remarks;
        this.act = act;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();//进度圈
    }

    @Override
    protected String doInBackground(Void... arg0) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        String phoneNumber = SysInfo.getInfo().getPhoneNumber(activity);
        String waccount_no = SysInfo.getInfo().getAccountNo(activity);
        String merchNo = SysInfo.getInfo().getMerchNo(activity);

        map.put("merch_user", phoneNumber);//手机号
        map.put("waccount_no", waccount_no);//钱包账户
        map.put("pay_password", pay_password);//支付密码
        map.put("amount", amount);//金额
        map.put("merch_no", merchNo);//商户编号
        map.put("remarks", remarks);//备注

        // Fields are concatenated in alphabetical key order with no separators, unlike the map's
        // insertion order, then the key is appended before hashing; the server has to rebuild the
        // same string.
        String value = "amount=" + amount + "merch_no=" + merchNo
                + "merch_user=" + phoneNumber + "pay_password="
                + pay_password + "remarks=" + remarks + "waccount_no="
                + waccount_no + "YOUR_MD5_KEY";

        map.put("Md5Sign", CryptUtils.encryptToMD5(value));

        String josn = (Utils.setJson(map));
        josn = AES.encryptString1(josn, "YOUR_AES_KEY_16B");

        try {
            String resultString = HTTPClient.httpPost(
                    "http://gateway.example/ordinaryCashWithdrawal?appId=YOUR_APP_ID&version=2.2.1", josn);
            Log.i("123", "普通提现返回:" + resultString);
            if (!"".equals(resultString)) {
                JSONObject resultJson = new JSONObject(resultString);
                String rspCode = resultJson.getString("ReturnCode")
                        .toString();
                if ("00".equals(rspCode)) {
                    // Both values arrive as whole units of 1/100 yuan, kept as strings until
                    // onPostExecute divides them by 100.
                    charges = resultJson.getString("charges").toString();
                    accountAmount = resultJson.getString("amount").toString();
                    return null;
                } else {
                    return resultJson.getString("ReturnMsg").toString();
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
        return "服务器异常";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();
        if (result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        } else {

            /* 把单位换成元 */
            String accountAmountCount = new BigDecimal(accountAmount)
                    .divide(new BigDecimal(100)).toString();
            String chargesCount = new BigDecimal(charges).divide(
                    new BigDecimal(100)).toString();

            MyAlertDialogForCashWithdrawal myAlertDialog = new MyAlertDialogForCashWithdrawal(
                    act);
            myAlertDialog.setTextPositiveButton("确定");
            myAlertDialog.setCancleOutTouch(false);
            myAlertDialog.setCancle(false);
            myAlertDialog.setWithdrawalFee("¥" + chargesCount);
            myAlertDialog.setToBookValuel("¥" + accountAmountCount);
            // The button closes the dialog, sets RESULT_OK on the activity and finishes it, so the
            // caller learns of the withdrawal through its activity result.
            myAlertDialog.setCallback(new DialogCallBack() {

                @Override
                public void onClick(int postion) {
                    myAlertDialog.dismiss();
                    act.setResult(Activity.RESULT_OK);
                    act.finish();
                }
            });
            myAlertDialog.show();
        }
    }
}
