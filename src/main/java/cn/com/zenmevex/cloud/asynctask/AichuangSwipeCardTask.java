/*
 * Turns a swipe request into the parameter map for the next screen and routes the outcome back
 * through the calling activity. The constructor pads the amount, and doInBackground picks a
 * transaction code from the screen named in AppConfig.swipeFrom and, when a terminal number is
 * known, fills map with code, terminal and amount. A null result means the map is ready:
 * onPostExecute then opens SignatureActivity, returns a balance, or returns OK to the caller
 * depending on swipeFrom. A non-null result is an error text shown as a toast, a failed result
 * screen or result code 101.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.ResultOfDealActivity;
import cn.com.zenmevex.cloud.activity.SignatureActivity;
import cn.com.zenmevex.cloud.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AichuangSwipeCardTask extends BaseTask {
	
	private static final String TAG = "SwipeCardAsync";
	private String CTXNAT;//交易金额
	private String LOGNO;//商家流水号
	private Map map;
	private String macMeta;
	private String TRANCODE;
	private String cash;
	private Handler mHandler ;
	private String LOGNO2; 
	private String blanace;
	private Activity activity;

	public AichuangSwipeCardTask(Activity activity,Handler mHandler, String CTXNAT, String LOGNO, String cash) {
		super(activity);
		this.mHandler=mHandler;
		// 补零
		this.CTXNAT = CTXNAT;
		// The bound uses the parameter's length, not the field's, so it is fixed at 12 minus the
		// original length: "100" gets nine zeros and becomes "000000000100", and an amount of 12
		// or more digits is left as is.
		for(int i=0;i<12-CTXNAT.length();i++){
			this.CTXNAT = "0"+this.CTXNAT;
		}
		this.LOGNO = LOGNO;
		this.cash=cash;
		this.activity=activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Each known source screen maps to one transaction code; for any other value TRANCODE is
		// not assigned here and keeps its current value, null for a fresh task.
		if(AppConfig.swipeFrom.equals("RepayCreditCardActivity")){//刷卡还款
			TRANCODE = "180004";
		}
		else if(AppConfig.swipeFrom.equals("TransferActivity")){//转账
			TRANCODE = "180005";
		}
		else if(AppConfig.swipeFrom.equals("PhoneRechargeAcitivity")){//话费充值
			TRANCODE = "180003";
		}
		else if(AppConfig.swipeFrom.equals("AccountBlanaceActivity")){//余额查询
			TRANCODE = "180002";
		}
		else if(AppConfig.swipeFrom.equals("SwipeCardActivity")){
			TRANCODE = "180001";
		}
		else if(AppConfig.swipeFrom.equals("SuperAuthActivity2")){//授权交易
			TRANCODE = "199054";
		}
		
		// Checked after the code is chosen but before the map is built, so a cancelled task leaves
		// map null.
		if (isCancelled()) {
			System.out.println("isCancelled()***"+map);
			return "交易取消";
		} 
		// A null or empty terminal number stops the task with an error text instead of building
		// the map.
		if (AppConfig.terMid != null && !AppConfig.terMid.equals("")) {
			map = new HashMap();
			map.put("TRANCODE", TRANCODE);
			map.put("TERMNO", AppConfig.terMid);
			map.put("CTXNAT", CTXNAT);
			// Null means success; map stays in the field for onPostExecute to pass on.
			return null;
		}

		return "未能获取到终端号";

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result!=null){
			if(result.equals("交易取消")){
				Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
				activity.finish();
			}
			else if(result.equals("goSign")){
				//跳到签名页面
				
				Intent intent=new Intent(activity,SignatureActivity.class);
				intent.putExtra("cash", cash);
				intent.putExtra("map", (Serializable)map);
				activity.startActivityForResult(intent, 100);
			}else{
					
				// Any other message is logged, then either shown on a failed-result screen when
				// the swipe came from SwipeCardActivity, or handed back to the caller as extra
				// "result" with result code 101 and an empty LOGNO.
				Log.e(TAG, result);
				if(AppConfig.swipeFrom.equals("SwipeCardActivity")){
					Intent intent = new Intent(activity, ResultOfDealActivity.class);
					intent.putExtra("result", false);
					intent.putExtra("msg", result);
					activity.startActivity(intent);
					activity.finish();
				}
				else{
					Intent data = new Intent();
					data.putExtra("LOGNO", "");
					data.putExtra("result", result);
					activity.setResult(101,data);
					activity.finish();
				}
			}
				
		}
		else{
			// Success from SwipeCardActivity forwards the map, amount and code to
			// SignatureActivity with request code 100, so the reply arrives in this activity's
			// onActivityResult.
			if(AppConfig.swipeFrom.equals("SwipeCardActivity")){
				Intent intent = new Intent(activity, SignatureActivity.class);
				intent.putExtra("map", (Serializable)map);
				intent.putExtra("macMeta", macMeta);
				intent.putExtra("cash", cash);
				intent.putExtra("TRANCODE", TRANCODE);
				if(TRANCODE.equals("199006")){
					intent.putExtra("LOGNO", LOGNO);
				}
				else{
					intent.putExtra("LOGNO", LOGNO2);
				}
				
				if(TRANCODE.equals("199006")){
					activity.startActivityForResult(intent, 100);
				}
				else{
					activity.startActivityForResult(intent, 100);
				}
				
			}
			else if(AppConfig.swipeFrom.equals("AccountBlanaceActivity")){
				Intent intent = new Intent();
				intent.putExtra("blanace", blanace);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			else{
				Intent data = new Intent();
				data.putExtra("LOGNO", LOGNO2);
				activity.setResult(Activity.RESULT_OK,data);
				activity.finish();
			}
		}
	}
}
