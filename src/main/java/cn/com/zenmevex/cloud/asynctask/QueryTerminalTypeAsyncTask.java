/*
 * Loads the available terminal types for QueryTerminalTypeActivity. doInBackground signs and
 * encrypts a request holding only the stored phone number, then posts it. It keeps the raw reply
 * in resultString and returns null on ReturnCode 00, or a message to toast otherwise.
 * onPostExecute parses the data array and adds either the type "1" rows or all the other rows to
 * act.data, depending on the term_no given to the constructor. It then calls act.setAdapter.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.QueryTerminalTypeActivity;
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

public class QueryTerminalTypeAsyncTask extends BaseTask {
    private String resultString = "";
    private QueryTerminalTypeActivity act;
    /**
     * Used only to choose the branch in onPostExecute; it is neither sent in the request nor part
     * of its signature.
     */
    private String term_no = "";
    private Dialog dialog;

    public QueryTerminalTypeAsyncTask(QueryTerminalTypeActivity act, String term_no) {
        super(act);
        this.act = act;
        this.term_no = term_no;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String url = "http://gw.wallet-gateway.example/queryTerminalType?appId=YOUR_APP_ID&version=2.2.1";
        String json = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        final String phone = SysInfo.getInfo().getPhoneNumber(act);
        map.put("merch_user", phone);
//签名
        String data = "merch_user=" + phone + "YOUR_SIGN_SALT";
        String encryptToMD5 = CryptUtils.encryptToMD5(data);
        map.put("Md5Sign", encryptToMD5);
//请求参数json串处理
        json = Utils.setJson(map);
//AES 加密请求参数
        String encryptString1 = AES.encryptString1(json, "YOUR_AES_KEY");

        try {
            resultString = HTTPClient.httpPost(url,  encryptString1);
            Log.i("123", "所有设备返回:" + resultString);

            if (!("").equals(resultString)) {
                JSONObject json_String = new JSONObject(resultString);
                String rspCode = json_String.getString("ReturnCode").toString();
                if ("00".equals(rspCode)) {
                    return null;
                } else {
                    return json_String.getString("ReturnMsg").toString();
                }

            }
        } catch (ClientProtocolException ignored) {
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
        // Reached on an empty reply or on any caught network or JSON error.
        return "服务器异常";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();

        if (result != null) {
            // activity is not declared in this class, so it comes from BaseTask. The act field is
            // the one set in the constructor.
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        } else {

            try {
                JSONObject json = new JSONObject(resultString);
                JSONArray jarr = json.getJSONArray("data");
                // 无终端号时只列出类型为 1 的设备，否则列出其余类型
                if ("".equals(term_no)) {
                    for (int i = 0; i < jarr.length(); i++) {
                        // If a row lacks any field read below, the JSONException ends the loop.
                        // Rows already added stay in act.data, and setAdapter is not called.
                        if ("1".equals(jarr.getJSONObject(i).getString("terminal_type"))) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("terminal_name", jarr.getJSONObject(i).getString("terminal_name"));
                            // Entries in act.data hold this value under the key term_type, not
                            // terminal_type.
                            map.put("term_type", jarr.getJSONObject(i).getString("terminal_type"));
                            map.put("terminal_image_url", jarr.getJSONObject(i).getString("terminal_image_url"));
                            map.put("terminal_code", jarr.getJSONObject(i).getString("terminal_code"));
                            // Rows are appended and act.data is not cleared here, so a second run
                            // adds to the existing rows.
                            act.data.add(map);
                        }
                    }
                } else {
                    for (int i = 0; i < jarr.length(); i++) {
                        if (!"1".equals(jarr.getJSONObject(i).getString("terminal_type"))) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("terminal_name", jarr.getJSONObject(i).getString("terminal_name"));
                            map.put("term_type", jarr.getJSONObject(i).getString("terminal_type"));
                            map.put("terminal_image_url", jarr.getJSONObject(i).getString("terminal_image_url"));
                            map.put("terminal_code", jarr.getJSONObject(i).getString("terminal_code"));
                            act.data.add(map);
                        }
                    }
                }
                act.setAdapter();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
