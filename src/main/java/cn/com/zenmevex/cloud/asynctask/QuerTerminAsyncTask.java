/*
 * Fetches the merchant's terminal list for SwipeCardActivity and lists only the entries whose
 * term_type is "1". doInBackground builds a request from the stored phone and merchant numbers,
 * signs it with MD5, AES-encrypts it and posts it. It returns null on success or a message to
 * show. The raw reply is kept in resultString so that onPostExecute, on the UI side, can parse it
 * again, append rows to act.data and call act.setAdapter. The inherited wheeldialog is shown
 * before the request and dismissed after it.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.SwipeCardActivity;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerTerminAsyncTask extends BaseTask {
    private Dialog dialog;
    /**
     * Set by doInBackground and read by onPostExecute. onPostExecute parses it only after a reply
     * whose ReturnCode was 00.
     */
    private String resultString = "";
    private SwipeCardActivity act;

    public QuerTerminAsyncTask(SwipeCardActivity act) {
        super(act);
        this.act = act;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {

        String url = "http://gw.wallet-gateway.example/queryTerminalList?appId=YOUR_APP_ID&version=2.2.1";
        String json = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        final String phone = SysInfo.getInfo().getPhoneNumber(act);
        final String mer_no = SysInfo.getInfo().getMerchNo(act);
        map.put("merch_user", phone);
        map.put("merch_no", mer_no);
//签名
        String data = "merch_no=" + mer_no + "merch_user=" + phone + "YOUR_SIGN_SALT";
        String encryptToMD5 = CryptUtils.encryptToMD5(data);
        map.put("Md5Sign", encryptToMD5);
//请求参数json串处理
        json = Utils.setJson(map);
//AES 加密请求参数
        String encryptString1 = AES.encryptString1(json, "YOUR_AES_KEY");

        try {
            resultString = HTTPClient.httpPost(url, encryptString1);
            Log.i("123", "查询个人终端: " + resultString);
            if (!("").equals(resultString)) {
//                ReturnCode 为 00 表示成功，否则返回 ReturnMsg 提示
                JSONObject json_String = new JSONObject(resultString);
                String rspCode = json_String.getString("ReturnCode").toString();
                if ("00".equals(rspCode)) {
                    return null;
                } else {
                    return json_String.getString("ReturnMsg").toString();
                }

            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
        // Reached on an empty reply or on any caught network or JSON error. Because this text is
        // non-null, onPostExecute shows it as a toast instead of parsing resultString.
        return "服务器异常";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();
        if (result != null) {
            Toast.makeText(act, result, Toast.LENGTH_LONG).show();
        } else {

            try {
                JSONObject json = new JSONObject(resultString);
                JSONArray jarr = json.getJSONArray("data");
                for (int i = 0; i < jarr.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // get returns the raw JSON value, and "1".equals matches only the string "1",
                    // so a numeric 1 in term_type is skipped. If a matching row lacks any field
                    // read below, the JSONException ends the loop. Rows added before that stay in
                    // act.data, and setAdapter is not called.
                    if ("1".equals(jarr.getJSONObject(i).get("term_type"))) {
                        map.put("type_code", jarr.getJSONObject(i).getString("type_code"));
                        map.put("term_no", jarr.getJSONObject(i).getString("term_no"));
                        map.put("active_code", jarr.getJSONObject(i).getString("active_code"));
                        map.put("image_url", jarr.getJSONObject(i).getString("image_url"));
                        map.put("state", jarr.getJSONObject(i).getString("state"));
                        map.put("device_sn", jarr.getJSONObject(i).getString("device_sn"));
                        map.put("term_type", jarr.getJSONObject(i).getString("term_type"));
                        // Rows are appended and act.data is not cleared here, so running the task
                        // again adds to the rows already there.
                        act.data.add(map);
                    }
                }
                act.setAdapter();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
