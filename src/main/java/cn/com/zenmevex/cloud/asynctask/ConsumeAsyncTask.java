/*
 * Sends a bank-card purchase to the gateway and routes the outcome. doInBackground signs, encrypts
 * and posts the card, track, PIN and IC data, and keeps the raw reply and parsed JSON in fields.
 * It reduces the outcome to 00 (ReturnCode 00), 01 (another ReturnCode) or 02 (no reply or an
 * exception). onPostExecute reads resultJson again on the UI thread. On 00 it branches on RETCODE
 * to afterConsume, settlement or a failure screen; on 01 and 02 it opens
 * ResultBankCardPayActivity, first starting a reversal for ReturnCode zz and for every 02.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.zenmevex.cloud.activity.ConsumeActivity;
import cn.com.zenmevex.cloud.activity.ResultBankCardPayActivity;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.HTTPClient;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeAsyncTask extends BaseTask{


    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards; on 02
     * it may be unset, and the 02 branch does not read it.
     */
    private JSONObject resultJson;
    private String resultString;
    private String ropCode = "";
    private String msgtype;//消息类型
    /**
     * This field hides the inherited activity with the concrete ConsumeActivity type, so
     * afterConsume and settlement can be called on it.
     */
    private ConsumeActivity activity;
    private Dialog dialog;
    private String pan;//主账号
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
    private String TRACK2DATA;//二磁道数据
    private String TRACK3DATA;//三磁道数据
    private String pinData;//PIN DATA
    private String ICData;//55域
    private String MAC;//MAC校验码

    public ConsumeAsyncTask(ConsumeActivity act, String msgtype, String pan,String procode,String amount,
                            String trcno,String cardexp,String mode,String cardseq,String cond,
                            String termno,String merchno,String reserve,String TRACK2DATA,String TRACK3DATA,
                            String pinData,String ICData,String MAC) {
        super(act);
        this.activity = act;
        this.msgtype = msgtype;
        this.activity = act;
        this.pan = pan;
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
        this.TRACK2DATA = TRACK2DATA;
        this.TRACK3DATA = TRACK3DATA;
        this.pinData = pinData;
        this.ICData = ICData;
        this.MAC = MAC;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wheeldialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("MSGTYPE", msgtype);//消息类型
        map.put("PAN", pan);//主账号
        map.put("PROCODE", procode);//处理码
        map.put("AMOUNT", amount);//交易金额
        map.put("TRCNO", trcno);//流水号
        map.put("CARDEXP", cardexp);//卡效期
        map.put("MODE", mode);//服务点输入方式
        map.put("CARDSEQ", cardseq);//卡片序列号
        map.put("COND", cond );//服務點條件代碼
        map.put("TERMNO", termno );//终端编号
        map.put("MERCHNO", merchno );//商户代码
        map.put("RESERVE", reserve );//备注
        map.put("TRACK2DATA", TRACK2DATA );//二磁道数据
        map.put("TRACK3DATA", TRACK3DATA );//三磁道数据
        map.put("PINDATA", pinData );//PIN DATA
        map.put("ICDATA", ICData );//55域
        map.put("MAC", MAC );//MAC校验码
        // The signature covers all seventeen map fields in alphabetical key order, joined as
        // key=value with no separators and followed by the key; adding a field to the map needs
        // the same entry here in its sorted place.
        String value = "AMOUNT=" + amount + "CARDEXP=" + cardexp
                + "CARDSEQ=" + cardseq + "COND=" + cond
                + "ICDATA=" + ICData + "MAC=" + MAC
                + "MERCHNO=" + merchno + "MODE=" + mode
                + "MSGTYPE=" + msgtype + "PAN=" + pan
                + "PINDATA=" + pinData + "PROCODE=" + procode
                + "RESERVE=" + reserve + "TERMNO=" + termno
                + "TRACK2DATA=" + TRACK2DATA + "TRACK3DATA=" + TRACK3DATA
                + "TRCNO=" + trcno + "YOUR_MD5_KEY";

        map.put("Md5Sign", CryptUtils.encryptToMD5(value));

        String josn = (Utils.setJson(map));
        josn = AES.encryptString1(josn, "YOUR_AES_KEY_16B");
        try {
            resultString = HTTPClient
                    .httpPost("http://gateway.example/consume?appId=YOUR_APP_ID&version=2.2.1", josn);
            Log.i("123", "消费返回:" + resultString);
            // An empty reply skips this block and yields 02, just like an I/O or JSON exception.
            if (!"".equals(resultString)) {
                resultJson = new JSONObject(resultString);
                String returnCode = resultJson.getString("ReturnCode").toString();
                if ("00".equals(returnCode)) {
                    return "00";
                } else {
                    return "01";
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
        // 02 covers an empty reply and every caught exception, and onPostExecute answers it with a
        // reversal before showing the failure screen.
        return "02";
    }


    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        wheeldialog.dismiss();
        if("00".equals(result)){
            try {
                // If RETCODE is absent, getString throws and the catch below only prints the
                // trace, so no screen is opened and the activity stays as it is.
                String retcode = resultJson.getString("RETCODE").toString();
                if("00".equals(retcode)){//返回码为成功
                    activity.afterConsume(resultString);
                }else{//返回码为失败
                    if("JF".equals(retcode)){//返回码为结算
                        activity.settlement();//结算
                    }else{//返回码为其他
                        Intent intent = new Intent(activity, ResultBankCardPayActivity.class);
                        intent.putExtra("ReturnMsg","支付失败");
                        intent.putExtra("RopCode", retcode);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("01".equals(result)){
            try {
                String returncode = resultJson.getString("ReturnCode").toString();
                if("zz".equals(returncode)){//需要冲正
                    // The reversal reuses the original amount, trace number and card fields with
                    // message type 0400, processing code 000000 and return code 98;
                    // CorrectAsyncTask only dismisses its wheel, so its result does not come back
                    // here.
                    CorrectAsyncTask task = new CorrectAsyncTask(activity,"0400","000000",amount,trcno, cardexp,mode,cardseq,cond,termno,merchno,reserve,"98");
                    // THREAD_POOL_EXECUTOR starts the reversal right away instead of queuing it
                    // behind other tasks on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                Intent intent = new Intent(activity, ResultBankCardPayActivity.class);
                intent.putExtra("ReturnMsg","支付失败");
                // In this branch RopCode carries the server's ReturnMsg, whereas the 00 branch
                // puts the RETCODE value in it.
                intent.putExtra("RopCode", resultJson.getString("ReturnMsg").toString());
                activity.startActivity(intent);
                activity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("02".equals(result)){
            CorrectAsyncTask task = new CorrectAsyncTask(activity,"0400","000000",amount,trcno, cardexp,mode,cardseq,cond,termno,merchno,reserve,"98");
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Intent intent = new Intent(activity, ResultBankCardPayActivity.class);
            intent.putExtra("ReturnMsg","支付失败");
            intent.putExtra("RopCode", "服务器异常");
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
