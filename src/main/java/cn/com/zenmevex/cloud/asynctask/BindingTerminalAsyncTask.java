/*
 * Binds a terminal to the current merchant. The constructor stores the terminal identifiers, and
 * onPreExecute shows the progress wheel. doInBackground adds the merchant number and phone read
 * from SysInfo, signs and AES-encrypts the request and posts it. onPostExecute treats a null
 * result as success: it stores the terminal's MAC under its terminal number, toasts 绑定终端成功 and
 * finishes the activity. Any other result is the error text, which it shows in a toast.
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

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingTerminalAsyncTask extends BaseTask {
    private String terminalTypeNo;
    private Dialog dialog;
    private String terminalNo;
    private String term_type;
    private String terminalMAC;

    public BindingTerminalAsyncTask(Activity act, String terminalTypeNo, String terminalNo,String term_type,String terminalMAC) {
        super(act);
        this.terminalTypeNo = terminalTypeNo;
        this.terminalNo = terminalNo;
        this.term_type = term_type;
        this.terminalMAC = terminalMAC;
        this.activity = act;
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
        String merchNo = SysInfo.getInfo().getMerchNo(activity);
        map.put("merch_no", merchNo);//商户编号
        map.put("merch_user", phoneNumber);//手机号
        map.put("source", "app");//来源
        map.put("term_no", terminalNo);//终端号
        map.put("term_type", term_type);//终端类型
        map.put("type_code", terminalTypeNo);//终端型号
        // The signature string joins key=value pairs with no separators, in the same alphabetical
        // order as the map, then appends the key, e.g. merch_no=M1merch_user=P1source=app...; the
        // server must rebuild exactly this string, so spelling and order matter.
        String value = "merch_no=" + merchNo + "merch_user=" + phoneNumber
                + "source=app" + "term_no=" + terminalNo
                + "term_type=" + term_type + "type_code=" + terminalTypeNo
                + "YOUR_MD5_KEY";
        map.put("Md5Sign", CryptUtils.encryptToMD5(value));
        String josn = Utils.setJson(map);
        Log.i("123", "绑定终端:" + josn);
        // Encryption runs after signing, so the MD5 covers the plaintext fields, not the
        // ciphertext.
        josn = AES.encryptString1(josn, "YOUR_AES_KEY_16B");
        try {
            String resultString = HTTPClient.httpPost("http://gateway.example/bindingTerminal?appId=YOUR_APP_ID&version=2.2.1",
                    josn);
            Log.i("123", "绑定终端:" + resultString);
            // An empty reply skips parsing and falls through to 服务器异常, the same result as a
            // network or JSON exception caught below.
            if (!"".equals(resultString)) {
                JSONObject resultJson = new JSONObject(resultString);
                String rspCode = resultJson.getString("ReturnCode").toString();
                // null tells onPostExecute the binding succeeded; any other ReturnCode hands back
                // the server's ReturnMsg for the toast.
                return "00".equals(rspCode) ? null : resultJson.getString("ReturnMsg").toString();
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
            SysInfo.getInfo().putMacAdress(activity, terminalNo, terminalMAC);
            Toast.makeText(activity, "绑定终端成功", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
