/*
 * Runs a batch settlement for ConsumeActivity. It sends the message type, terminal, merchant,
 * reserve and trace values plus a fixed zero ADDIDATA string, signed with MD5 and the salt. The
 * request JSON is logged before AES encryption and posted through HTTPClient. On ReturnCode 00 the
 * raw reply text is kept in resultString and passed to activity.afterSettlement. On failure a
 * toast shows the message prefixed with a settlement-failure label.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.ConsumeActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementAsyncTask extends BaseTask {
    private Dialog dialog;
    /**
     * Typed as ConsumeActivity so onPostExecute can call afterSettlement.
     */
    private ConsumeActivity activity;
    private String msgtype;
    private String termno;
    private String merchno;
    private String reserve;
    private String trcno;

    public SettlementAsyncTask(ConsumeActivity act, String msgtype, String termno,
            String merchno, String reserve, String trcno) {
        super(act);
        this.activity = act;
        this.msgtype = msgtype;
        this.termno = termno;
        this.merchno = merchno;
        this.reserve = reserve;
        this.trcno = trcno;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Fixed value that goes into both the map and the signature string, so the two must stay
        // identical.
        String addidata = "00000000000000000000000000000000000000000000000000000000000000";

        map.put("MSGTYPE", msgtype);
        map.put("TERMNO", termno);
        map.put("MERCHNO", merchno);
        map.put("RESERVE", reserve);
        map.put("TRCNO", trcno);
        map.put("ADDIDATA", addidata);

        // The signature uses alphabetical key order, ADDIDATA, MERCHNO, MSGTYPE, RESERVE, TERMNO,
        // TRCNO, then the salt. This is not the order the map is filled in.
        String md5sign = CryptUtils.encryptToMD5("ADDIDATA=" + addidata
                + "MERCHNO=" + merchno + "MSGTYPE=" + msgtype
                + "RESERVE=" + reserve + "TERMNO=" + termno
                + "TRCNO=" + trcno + "YOUR_SIGN_SALT");
        map.put("Md5Sign", md5sign);
        String requestParamValue = Utils.setJson(map);
        Log.i("123", "批结算:" + requestParamValue);
        requestParamValue = AES.encryptString1(requestParamValue, "YOUR_AES_KEY_HEX");
        try {
            // Stored in the field rather than a local so the success branch of onPostExecute can
            // pass it on.
            resultString = HTTPClient.httpPost("http://gw.wallet-gateway.example/settlement?appId=YOUR_APP_ID&version=2.2.1",
                    requestParamValue);
            Log.i("123", "批结算:" + resultString);
            // An empty reply is not parsed and ends at the server-error return.
            if (!"".equals(resultString)) {
                JSONObject result = new JSONObject(resultString);
                String ReturnCode = result.getString("ReturnCode").toString();
                if ("00".equals(ReturnCode)) {
                    return null;
                } else {
                    return result.getString("ReturnMsg").toString();
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }
        // Reached on an empty reply or after either caught exception.
        return "服务器异常";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();
        if (result != null) {
            Toast.makeText(activity, "批结算失败:" + result, Toast.LENGTH_LONG).show();
        } else {
            // Passes the unparsed reply; only success reaches this branch, so it always holds a 00
            // reply.
            activity.afterSettlement(resultString);
        }
    }
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes writes from
     * doInBackground visible to onPostExecute.
     */
    private String resultString;
}
