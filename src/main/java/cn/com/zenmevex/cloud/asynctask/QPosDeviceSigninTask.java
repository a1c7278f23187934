package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.com.fmsh.util.FM_Bytes;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.listener.ErrorHint;

import java.security.SecureRandom;

import zenmeza.qpos.Controller.POSManage;

/**
 * Qpos 设备签到：向刷卡器取签名信息，记下设备号，然后开始刷卡或执行调用方交来的后续任务。
 * The handler hears about it the way the other reader helpers report: "OnWaitingOper" (what 0)
 * when the reader is asked, what 2 with the device id on success, what 5 "未检测到刷卡设备" when no
 * reader is connected, and what 4 "code:text" for any other reader error. No server endpoint for
 * the sign-in is known, so the task stops at the device part.
 */
public class QPosDeviceSigninTask extends BaseTask {
	/** 未连接刷卡器，与 xswipe POSManage 的"未插入设备"同码 */
	private static final int NO_DEVICE = 10110;

	private Handler mHandler;
	private AsyncTask<Void, Integer, String> nextTask;
	private POSManage posManage;
	private String amount;
	private String logNo;
	private boolean isSwipeCard;
	private int errorCode;
	private String devId;

	public QPosDeviceSigninTask(Activity activity, Handler handler,
			AsyncTask<Void, Integer, String> asyncTask, String amount, boolean isswipecard) {
		this(activity, handler, asyncTask, AppConfig.qposManager != null ? AppConfig.qposManager
				: POSManage.getInstance(), amount, null, isswipecard);
	}

	/**
	 * @param asyncTask   run after a successful sign-in when no card is to be swiped; may be null
	 * @param amount      交易金额，带小数点，刷卡时用
	 * @param logo        商家流水号，交给刷卡任务；可为空
	 * @param isswipecard 签到成功后是否开始刷卡
	 */
	public QPosDeviceSigninTask(Activity activity, Handler handler,
			AsyncTask<Void, Integer, String> asyncTask, POSManage posManage, String amount,
			String logo, boolean isswipecard) {
		super(activity);
		this.mHandler = handler;
		this.nextTask = asyncTask;
		this.posManage = posManage;
		this.amount = amount;
		this.logNo = logo;
		this.isSwipeCard = isswipecard;
	}

	@Override
	protected String doInBackground(Void... params) {
		Message msg = new Message();
		msg.obj = "OnWaitingOper";
		mHandler.sendMessage(msg);

		byte[] random = new byte[9];
		new SecureRandom().nextBytes(random);
		int[] Adc = new int[2];
		String[] devType = new String[1];
		byte[] id = new byte[8];
		byte[] checkCode = new byte[16];
		errorCode = posManage.getSignInfo(random, Adc, devType, id, checkCode);
		if (errorCode != 0) {
			return errorCode == NO_DEVICE ? "未检测到刷卡设备" : errorCode + ":" + ErrorHint.errorMap.get(errorCode);
		}
		devId = FM_Bytes.bytesToHexString(id);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			mHandler.obtainMessage(errorCode == NO_DEVICE ? 5 : 4, result).sendToTarget();
			return;
		}
		AppConfig.devId = devId;
		mHandler.obtainMessage(2, devId).sendToTarget();
		if (isSwipeCard) {
			new QPosSwipeCardTask(activity, mHandler, amount.replace(".", ""), logNo, amount, posManage)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (nextTask != null) {
			nextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
