/*
 * Asks the payment gateway for a device's terminal master key in the background and gives it to
 * the devices screen. doInBackground builds an ordered field map with an MD5 signature, serializes
 * it with Utils.setJson, AES-encrypts it and posts it with HTTPClient.httpPost. On return code
 * "00" it stores the key in TMKDISP and overwrites the request fields with the values the server
 * sends back. It returns null on success or a message on failure. onPostExecute then either
 * dismisses the dialog and shows the message, or passes the key and the returned fields to
 * putMainKey.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.MyDevicesActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTerminalKeyAsyncTask extends BaseTask {
    private MyDevicesActivity activity;
    private Dialog dialog;

    private String msgtype;
    private String trcno;
    private String termno;
    private String merchno;
    private String reserve;
    private String actcode;
    /**
     * Assigned only in doInBackground, and only on a "00" reply; onPostExecute reads it
     * afterwards, and it stays null until then.
     */
    private String TMKDISP;


    public GetTerminalKeyAsyncTask(MyDevicesActivity activity, String msgtype,
                                   String trcno, String termno, String merchno,
                                   String reserve, String actcode, Dialog dialog) {
        super(activity);

        this.msgtype = msgtype;
        this.trcno = trcno;
        this.termno = termno;
        this.merchno = merchno;
        this.reserve = reserve;
        this.actcode = actcode;

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {

        // LinkedHashMap keeps the fields in insertion order when it is iterated.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("MSGTYPE", msgtype);
        map.put("TRCNO", trcno);
        map.put("TERMNO", termno);
        map.put("MERCHNO", merchno);
        map.put("RESERVE", reserve);
        map.put("ACTCODE", actcode);
        // The signed string joins NAME=value pairs in alphabetical key order, not map order, with
        // no separators, then appends the signing key; e.g. actcode "A1" and merchno "M1" begin
        // "ACTCODE=A1MERCHNO=M1". Any change to a field or its order here changes the digest the
        // server must match.
        map.put("Md5Sign", CryptUtils.encryptToMD5(
                "ACTCODE=" + actcode +
                        "MERCHNO=" + merchno +
                        "MSGTYPE=" + msgtype +
                        "RESERVE=" + reserve +
                        "TERMNO=" + termno +
                        "TRCNO=" + trcno +
                        "YOUR_SIGN_KEY"));

        String requestParam = Utils.setJson(map);

        Log.i("123", "设备激活:" + requestParam);
        requestParam = AES.encryptString1(requestParam, "YOUR_AES_KEY_16B");
        try {
            String resultString = HTTPClient.httpPost("http://gw.payment-gateway.example/getTerminalKey?appId=YOUR_APP_ID&version=2.2.1", requestParam);
            // the response carries the terminal master key, so its content is not logged
            Log.i("123", "设备激活返回");
            if (!"".equals(resultString)) {

                JSONObject resultJson = new JSONObject(resultString);
                String rspCode = resultJson.getString("ReturnCode").toString();
                // Any code other than "00" returns the server's ReturnMsg, so the reads below run
                // only on success.
                if (!"00".equals(rspCode))
                    return resultJson.getString("ReturnMsg").toString();
                // These assignments replace the constructor values, so onPostExecute forwards the
                // server's RESERVE, TRCNO, TERMNO and MERCHNO. A missing key throws JSONException,
                // which ends as the server-error message.
                TMKDISP = resultJson.getString("TMKDISP").toString();
                reserve = resultJson.getString("RESERVE").toString();
                trcno = resultJson.getString("TRCNO").toString();
                termno = resultJson.getString("TERMNO").toString();
                merchno = resultJson.getString("MERCHNO").toString();
                if ("00".equals(rspCode))
                    return null;
                else
                    return resultJson.getString("ReturnMsg").toString();
            } else
                return "服务器异常";

        } catch (ClientProtocolException e) {
            // All three failure kinds give the same server-error text, so the caller cannot tell
            // network failures from parse failures.
            return "服务器异常";
        } catch (IOException e) {
            return "服务器异常";
        } catch (JSONException e) {
            return "服务器异常";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A non-null result means failure; the dialog is dismissed only on this path.
        if (s != null) {
            dialog.dismiss();
            Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
        } else {
            // The argument order is key, reserve, trcno, merchno, termno: merchno comes before
            // termno.
            if (!"".equals(TMKDISP))
                activity.putMainKey(TMKDISP, reserve, trcno, merchno, termno);
        }
    }


}
