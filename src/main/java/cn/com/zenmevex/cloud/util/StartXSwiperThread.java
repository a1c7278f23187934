/*
 * Runs a swipe request off the UI thread and reports to the given Handler. After a 600 ms pause it
 * posts a message whose obj is "OnWaitingOper", then calls AppConfig.pm.requestSwipeCard with an
 * 8-byte buffer and a two-int array. It waits another 600 ms and, on a nonzero return, posts a
 * what=1 message with error text. A zero return posts nothing more from this thread.
 */
package cn.com.zenmevex.cloud.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.listener.ErrorHint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartXSwiperThread extends Thread {
	private Handler handler;
	private Activity activity;
	public StartXSwiperThread(Handler handler,Activity activity){
		this.handler=handler;
		this.activity=activity;
	}
	@Override
	public void run() {
		Message msg;
		
		try {
			Thread.sleep(600);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		msg = new Message();
		msg.obj = "OnWaitingOper";
		handler.sendMessage(msg);
		SimpleDateFormat dateF = new SimpleDateFormat("yyMMdd");
		Date date = new java.util.Date();
		dateF.format(date);
		 
		SimpleDateFormat timeF = new SimpleDateFormat("hhmmss");
		date = new java.util.Date();
		timeF.format(date);
		byte[] encryptFactor = new byte[8];
		int[] Adc = new int[2];
		int ret1 = AppConfig.pm.requestSwipeCard(
				encryptFactor, Adc);
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The checks run in order, so Adc[0] at or below 3 wins over the busy code: a return of
		// 10100 with Adc[0] of 2 reports the low-power text, not the busy text. Codes absent from
		// ErrorHint.errorMap are appended by StringBuilder as the text null.
		if (ret1 != 0) {
			if(Adc[0]<=3){
				handler.obtainMessage(1,
						"小刷卡头电量过低").sendToTarget();
			}else if(ret1==10100){
				handler.obtainMessage(1,
						"设备忙").sendToTarget();
			}else{
				handler.obtainMessage(
						1,
						new StringBuilder()
								.append("设备异常：")
								.append(ErrorHint.errorMap.get(ret1))
								.append("~错误码：").append(ret1).toString()).sendToTarget();
			}
			
		}
	}
}
