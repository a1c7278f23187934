/*
 * Posts a reversal for an earlier card transaction, with every field, including message type and
 * return code, supplied by the caller. doInBackground hashes the alphabetically ordered key=value
 * string plus the key, AES-encrypts the JSON and posts it. It returns null for ReturnCode 00, the
 * server's ReturnMsg for another code, or 服务器异常 for an empty reply or a caught exception.
 * onPostExecute only dismisses the progress wheel, so that result is neither shown nor passed
 * back.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectAsyncTask extends BaseTask{
    private Dialog dialog;
    private String msgtype;//消息类型
    private String procode;//处理码
    private String amount;//交易金额
    private String trcno;//流水号
    private String cardexp;//卡效期
    private String mode;//服务点输入方式
    private String cardseq;//卡片序列号
    private String cond;//服務點條件代碼
    private String termno;//终端编号
    private String merchno;//商户代码
    private String reserve;//备注
    private String retCode;//返回码


    /**
     * Unlike the purchase, the request carries no PAN, track, PIN, IC or MAC data; it has only the
     * trace, terminal and merchant numbers, the amount, the card expiry, sequence and mode fields,
     * and the return code.
     */
    public CorrectAsyncTask(Activity act, String msgtype,String procode,String amount,
                            String trcno,String cardexp,String mode,String cardseq,String cond,
                            String termno,String merchno,String reserve,String retCode) {
        super(act);
        this.msgtype = msgtype;
        this.procode = procode;
        this.amount = amount;
        this.trcno = trcno;
        this.cardexp = cardexp;
        this.mode = mode;
        this.cardseq = cardseq;
        this.cond = cond;
        this.termno = termno;
        this.merchno = merchno;
        this.reserve = reserve;
        this.retCode = retCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }


    @Override
    protected String doInBackground(Void... arg0) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("MSGTYPE", msgtype);//消息类型  0400冲正
        map.put("PROCODE", procode );//处理码
        map.put("AMOUNT", amount );//交易金额
        map.put("TRCNO", trcno );//流水号
        map.put("CARDEXP", cardexp );//卡效期
        map.put("MODE", mode );//服务点输入方式
        map.put("CARDSEQ", cardseq );//卡片序列号
        map.put("COND", cond );//服務點條件代碼
        map.put("TERMNO", termno );//终端编号
        map.put("MERCHNO", merchno );//商户代码
        map.put("RESERVE", reserve );//备注
        map.put("RETCODE", retCode );//返回码

        // The twelve map fields appear here in alphabetical key order; a field added to the map is
        // not covered by the signature unless it is also inserted here in its sorted place.
        String value = "AMOUNT=" + amount + "CARDEXP=" + cardexp
                + "CARDSEQ=" + cardseq + "COND=" + cond
                + "MERCHNO=" + merchno + "MODE=" + mode
                + "MSGTYPE=" + msgtype + "PROCODE=" + procode
                + "RESERVE=" + reserve + "RETCODE=" + retCode
                + "TERMNO=" + termno + "TRCNO=" + trcno + "YOUR_MD5_KEY";

        map.put("Md5Sign", CryptUtils.encryptToMD5(value));

        String josn = (Utils.setJson(map));
        Log.i("123", "冲正");
        josn = AES.encryptString1(josn, "YOUR_AES_KEY_16B");
        try {
            String resultString = HTTPClient
                    .httpPost("http://gateway.example/correct?appId=YOUR_APP_ID&version=2.2.1", josn);
            Log.i("123", "冲正返回:" + resultString);
            if (!"".equals(resultString)) {
                JSONObject resultJson = new JSONObject(resultString);
                String rspCode = resultJson.getString("ReturnCode")
                        .toString();
                // The result is computed the same way as in the other gateway tasks, but nothing
                // here reads it after doInBackground returns.
                return "00".equals(rspCode) ? null : resultJson.getString(
                        "ReturnMsg").toString();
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
    }
}
