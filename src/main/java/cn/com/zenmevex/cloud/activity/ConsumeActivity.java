/*
 * Runs a bank-card consume transaction and then a settlement path. onCreate reads the serialized
 * RespInfo from the "resp_Info" extra, gets a hardware interface from HAutoSelFactory, and starts
 * a "0200" ConsumeAsyncTask built from the card fields. afterConsume passes the JSON result to
 * CreateOrderActivity. settlement reads the batch and voucher numbers from the hardware, writes
 * the next voucher number back, and only then starts a "0500" SettlementAsyncTask. afterSettlement
 * opens the result screen. respInfo is shared by all these steps, and settlement sends the numbers
 * that getBatchVoucherNo stored in it.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.adapter.HAutoSelFactory;
import cn.com.zenmevex.cloud.adapter.HCallBack;
import cn.com.zenmevex.cloud.adapter.HInterface;
import cn.com.zenmevex.cloud.adapter.RespInfo;
import cn.com.zenmevex.cloud.asynctask.ConsumeAsyncTask;
import cn.com.zenmevex.cloud.asynctask.SettlementAsyncTask;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 消费  
 */
public class ConsumeActivity extends BaseActivity {
	
	private Context context;

	private HInterface hardwareInterface;
	private RespInfo respInfo;
	private String result;
	
	private long amount  = (long)1;// 消费金额
	
	private View view_img2;
	private ImageView iv_img2;
	private View view_img3;
	private ImageView iv_img3;
	
	/**
	 * Given to the hardware factory; onSucc has an empty body, so responses that arrive through
	 * this callback are not acted on here.
	 */
	private HCallBack callBack = new HCallBack() {
		@SuppressLint("NewApi")
		@Override
		public void onSucc(RespInfo respInfo) {}};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_layout);
		
		init();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		context = this;
		
		view_img2 = findViewById(R.id.view_img2);
		iv_img2 =  (ImageView)findViewById(R.id.iv_img2);
		view_img3 = findViewById(R.id.view_img3);
		iv_img3 =  (ImageView)findViewById(R.id.iv_img3);
		
		Intent intent = this.getIntent();
		// The launching screen must supply "resp_Info", because every variable field of the
		// consume request below is read from it.
		respInfo = (RespInfo) intent.getSerializableExtra("resp_Info");
       hardwareInterface = HAutoSelFactory.getHardWareInterface(
    		   getApplicationContext(), callBack);
		
		// The argument order must match the ConsumeAsyncTask constructor. The fixed codes are
		// mixed with the per-card values taken from respInfo.
		ConsumeAsyncTask consumeAsyncTask = new ConsumeAsyncTask((ConsumeActivity)context, "0200",
				respInfo.cardNo,
				"000000",
				respInfo.amount, 
				respInfo.vounderNo,
				respInfo.expiryDate,
				respInfo.MODE,
				respInfo.serialNo,
				"00",
				respInfo.terNo,
				respInfo.merNo,
				respInfo.batchNo,
				respInfo.track2,
				respInfo.track3,
				respInfo.pinblock,
				respInfo.icData,
				"00000000");
				// THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind
				// other AsyncTasks on the default serial executor.
				consumeAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	/**
	 * The result is JSON, with or without an "ICDATA" key. If parsing fails, the error is only
	 * logged and this screen stays open. The whole result string is forwarded unchanged as
	 * "ReturnMsg", and the next screen parses it again.
	 */
	public void afterConsume(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			
			String icdata = jsonObject.optString("ICDATA").toString();
			
			
			Intent intent = new Intent(ConsumeActivity.this, CreateOrderActivity.class);
			intent.putExtra("ReturnMsg", result);
			startActivity(intent);
			finish();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void settlement(){
		// Settlement starts only if the batch and voucher numbers were read and the next voucher
		// number was written back to the card.
		Boolean is = getBatchVoucherNo();
		if(is){
			// batchNo and vounderNo were just overwritten by getBatchVoucherNo, so the request
			// carries the numbers read from the hardware.
			SettlementAsyncTask settlementAsyncTask = new SettlementAsyncTask(this, "0500",
					respInfo.terNo,
					respInfo.merNo,
					respInfo.batchNo,
					respInfo.vounderNo);
					settlementAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}
	@SuppressLint("NewApi")
	public void afterSettlement(String resultString){
			// resultString is not read, so this path always shows "支付失败" with code "JF".
			Intent intent = new Intent(this, ResultBankCardPayActivity.class);		
			intent.putExtra("ReturnMsg", "支付失败");
			intent.putExtra("RopCode", "JF");
		    startActivity(intent);
		    finish();
	}
	
	
	
	/**
	 * 往卡里面写入流水和批次，成功获取流水和批次号返回True,反之False
	 * @return
	 */
	private Boolean getBatchVoucherNo(){
		Boolean b;
		// "zz" marks a failed read. Any other reply must be at least 12 characters: characters 0–5
		// are the batch and 6–11 the voucher. For example, "000123000456" gives batch 000123 and
		// voucher 000456, and 000457 is written back.
		String bret = hardwareInterface.getBatchVoucherNo();
		if (!"zz".equals(bret)){
			//将流水，批次写入到卡片
			respInfo.batchNo = bret.substring(0, 6);		// 批次号
			respInfo.vounderNo = bret.substring(6, 12);		// 流水号
			String waterNo;
			// The voucher number wraps at the six-digit limit: 999999 is followed by 000001, never
			// 000000.
			if ("999999".equals(respInfo.vounderNo)) {
				waterNo = "000001";				
			}else {
				waterNo = addWaterNo(respInfo.vounderNo);
			}
			//reserve:000000批次写入
			String reserve = respInfo.batchNo;
			b = hardwareInterface.putVoucherBatchNo(reserve, waterNo);
			
			if (!b) {
				ToastUtils.showShort(context, "流水批次写入失败");
				return false;
			}
			
		}else {
			ToastUtils.showShort(context, "流水批次获取失败");
			return false;
			
		}
		
		return true;
	}
	
	/**
	 * 流水号自增
	 * @param vounderNo
	 * @return
	 */
	private String addWaterNo(String vounderNo){
		// parseInt throws NumberFormatException on non-digit input. DecimalFormat pads the result
		// back to six digits, so "000041" becomes "000042".
		int no = Integer.parseInt(vounderNo);
		no++;
		if (no == 1000000) {
			no = 1;
		}
		DecimalFormat df = new DecimalFormat("000000");
		return df.format(no);
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Swallowing BACK keeps the user on this screen while the transaction is in flight.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
