/*
 * Background thread that clears the card fields shared in AppConfig (MAC, track, PIN and IC data)
 * and posts "OnWaitingOper" to the handler. It then polls every 100 ms until AppConfig.Track
 * becomes non-empty, and stops early if it is interrupted.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.os.Handler;
import android.os.Message;

import cn.com.zenmevex.cloud.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class startTYPosSwiperThread extends Thread{
	private Handler mHandler;
	
	private String mAmount = "";
	
	public startTYPosSwiperThread(Handler handler, String aMount) {
		super();
		this.mHandler = handler;
		this.mAmount = aMount;
	}
	
	
	@Override
	public void run() {
		
		SimpleDateFormat dateFm=new SimpleDateFormat("yyMMddHHmmss");
		String dateStr=dateFm.format(new Date());
		
		// Clearing Track first makes the loop below wait for a fresh swipe; a track left over from
		// an earlier swipe would end the wait at once.
		AppConfig.MacData = "";
		AppConfig.Track = "";
		AppConfig.PinData = "";
		AppConfig.icCardData = "";
		
		Message msg = new Message();
		msg.obj = "OnWaitingOper";
		
		mHandler.sendMessage(msg);
		
		AppConfig.swipeFrom.equals("AccountBlanaceActivity");
		
		// 等待刷卡结果写入磁道数据
		while (AppConfig.Track.equals("")) {
			
			try {
				this.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			
		}

	}
	
	
}
