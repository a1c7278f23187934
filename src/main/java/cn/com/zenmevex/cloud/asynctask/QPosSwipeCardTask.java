package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.listener.ErrorHint;

import zenmeza.qpos.Controller.POSManage;

/**
 * Qpos 刷卡：请刷卡器开始刷卡，等刷卡结果写入 AppConfig 的磁道数据，再把卡号与交易数据交给 handler。
 * Messages follow the other reader helpers: "OnWaitingOper" (what 0) when the reader is asked,
 * what 3 "刷卡成功：" + card number with the data Bundle {CTXNAT, LOGNO, cash} when the track
 * data has arrived, what 5 "未检测到刷卡设备" when no reader is connected, and what 4 "code:text"
 * for any other reader error. No server endpoint for the purchase is known, so the task stops at
 * the device part.
 */
public class QPosSwipeCardTask extends BaseTask {
	/** 未连接刷卡器，与 xswipe POSManage 的"未插入设备"同码 */
	private static final int NO_DEVICE = 10110;

	private Handler mHandler;
	private String CTXNAT;// 交易金额，12位，单位分
	private String LOGNO;// 商家流水号
	private String cash;
	private POSManage posManage;
	private int errorCode;

	public QPosSwipeCardTask(Activity activity, Handler mHandler, String CTXNAT, String LOGNO,
			String cash, POSManage posManage) {
		super(activity);
		this.mHandler = mHandler;
		// 补零
		this.CTXNAT = CTXNAT;
		for (int i = 0; i < 12 - CTXNAT.length(); i++) {
			this.CTXNAT = "0" + this.CTXNAT;
		}
		this.LOGNO = LOGNO;
		this.cash = cash;
		this.posManage = posManage;
	}

	@Override
	protected String doInBackground(Void... params) {
		AppConfig.MacData = "";
		AppConfig.Track = "";
		AppConfig.PinData = "";
		AppConfig.icCardData = "";
		AppConfig.CardNo = "";
		// IC 卡读55域时用的交易金额
		AppConfig.cash = CTXNAT;

		Message msg = new Message();
		msg.obj = "OnWaitingOper";
		mHandler.sendMessage(msg);

		byte[] encryptFactor = new byte[8];
		int[] Adc = new int[2];
		errorCode = posManage.requestSwipeCard(encryptFactor, Adc);
		if (errorCode != 0) {
			return errorCode == NO_DEVICE ? "未检测到刷卡设备" : errorCode + ":" + ErrorHint.errorMap.get(errorCode);
		}
		// 等待刷卡结果写入磁道数据，取消任务即停止等待
		while (AppConfig.Track.equals("") && !isCancelled()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return "交易取消";
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			mHandler.obtainMessage(errorCode == NO_DEVICE ? 5 : 4, result).sendToTarget();
			return;
		}
		Message msg = mHandler.obtainMessage(3, "刷卡成功：" + AppConfig.CardNo);
		Bundle data = new Bundle();
		data.putString("CTXNAT", CTXNAT);
		data.putString("LOGNO", LOGNO);
		data.putString("cash", cash);
		msg.setData(data);
		msg.sendToTarget();
	}
}
