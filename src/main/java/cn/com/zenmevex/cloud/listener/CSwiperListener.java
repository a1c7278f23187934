/*
 * Receives swipe-reader state callbacks, logs each one, and forwards status text to the UI through
 * the handler given at construction. Errors carry what=4 and a missing reader carries what=5,
 * while every other forwarded message keeps the default what of 0, so the handler tells them apart
 * by that code and reads the text from obj. Decoded card data is formatted into one string, with
 * terminal serial bytes rendered as characters or as hex depending on ksntype.
 */
package cn.com.zenmevex.cloud.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.CardBean;
import com.itron.cswiper4.DecodeResult;

public class CSwiperListener implements CSwiperStateChangedListener {
	private static final String TAG = "CSwiperListener";
	
	/**
	 * Chooses how serial-number bytes become text: KSN_ASCII reads them as characters, KSN_BCD
	 * prints them as hex digits.
	 */
	public enum KSNType {
		KSN_ASCII, KSN_BCD
	};
	
	private Logger logger;
	
	
	private Handler handler;
	
	/**
	 * Starts as KSN_ASCII; onGetKSN and the CardBean overload of onDecodeCompleted both branch on
	 * it.
	 */
	private KSNType ksntype = KSNType.KSN_ASCII;

	public CSwiperListener( Logger logger,  Handler handler) {
		this.logger = logger;
		this.handler = handler;
	}

	@Override
	public void onCardSwipeDetected() {
		Log.e(TAG, "onCardSwipeDetected");
	}

	public void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName) {
		Log.e(TAG, "onDecodeCompleted");
		// card data is not written to the log
		logger.error("formatID:" + formatID);
		logger.error("track1Length :" + track1Length);
		logger.error("track2Length:" + track2Length);
		logger.error("track3Length:" + track3Length);
	}

	@Override
	public void onDecodeCompleted(String formatID, String ksn,
			String encTracks, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN,
			String expiryDate, String cardHolderName, String pinBlock) {
	}

	@Override
	public void onDecodeError(DecodeResult error) {
		Log.e(TAG, "onDecodeError");
	}

	@Override
	public void onError(int errorState, String errorMessage) {
		Log.e(TAG, "onError");
		// what=4 marks errors, and obj joins state and message with a colon, so state 3 with
		// message "busy" gives "3:busy".
		Message msg = new Message();
		msg.what = 4 ;
		msg.obj = errorState + ":" + errorMessage ;
		handler.sendMessage(msg);
	}

	@Override
	public void onInterrupted() {
		Log.e(TAG, "onInterrupted");
	}

	@Override
	public void onNoDeviceDetected() {
		Log.e(TAG, "onNoDeviceDetected");
		logger.error("未检测到刷卡设备" );
		Message msg = new Message();
		// what=5 separates the no-device case from plain status updates, which leave what at 0.
		msg.what = 5 ;
		msg.obj = "未检测到刷卡设备" ;
		handler.sendMessage(msg);
	}

	@Override
	public void onTimeout() {
		Log.e(TAG, "onTimeout");
		logger.error("time out err");
	}

	@Override
	public void onDecodingStart() {
		Log.e(TAG, "onDecodingStart");
	}

	@Override
	public void onWaitingForCardSwipe() {
		Log.e(TAG, "onWaitingForCardSwipe");
		Message msg = new Message();
		// what stays at 0, so the handler treats this like any other plain status text.
		msg.obj = "请刷卡" ;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onWaitingForDevice() {
		Log.e(TAG, "onWaitingForDevice");
		logger.error("查找设备中..." );
		Message msg = new Message();
		msg.obj = "查找设备中..." ;
		handler.sendMessage(msg);
	}

	@Override
	public void onDevicePlugged() {
		Log.e(TAG, "onDevicePlugged");
		logger.error("刷卡器插入手机" );
		Message msg = new Message();
		msg.obj = "设备插入" ;
		handler.sendMessage(msg);
	}

	@Override
	public void onDeviceUnplugged() {
		Log.e(TAG, "onDeviceUnplugged");
		Message msg = new Message();
		msg.obj = "设备拔出" ;
		handler.sendMessage(msg);
	}

	public void onGetCardNo(String caard) {
		Log.e(TAG, "onGetCardNo");
		// plaintext track data is not written to the log
		logger.error("磁道明文已获取");
		Message msg = new Message();
		// Unlike the log line above, the UI message carries the card number after its prefix.
		msg.obj = "刷卡成功,caard:" + caard;
		handler.sendMessage(msg);
	}

	public void onGetKSN(byte[] ksn, byte[] version) {
		Log.e(TAG, "onGetKSN");
		// A null KSN sends nothing at all, while a null version only drops the version part.
		if (ksn != null) {
			String str = "";
			if (ksntype == KSNType.KSN_ASCII) {
				str += Util.BytesToString(ksn, 0, ksn.length);
			} else {
				str += Util.BinToHex(ksn, 0, ksn.length);
			}
			// Version text is appended with no separator, so a KSN rendered as "ABCD" and version
			// "V1" give "ABCDV1".
			if (version != null) {
				str += Util.BytesToString(version, 0, version.length);
			}
			Message msg = new Message();
			msg.obj = str ;
			handler.sendMessage(msg);
		}
	}

	public void onDecodeCompleted(CardBean cardBean) {
		Log.e(TAG, "onDecodeCompleted");
		// Builds one newline-separated block: encrypted track and random number as hex, then the
		// terminal serial, an optional MAC line, and expiry and holder name on the last line.
		String enccard = "卡密文:"
				+ Util
						.BinToHex(cardBean.Card_encTrack, 0,
								cardBean.Card_encTrack.length) + "\n" + "随机数:"
				+ Util.BinToHex(cardBean.Card_random, 0,
						cardBean.Card_random.length) + "\n" ;
		if (ksntype == KSNType.KSN_ASCII) {
			enccard +=	"终端序列号:"
			+ Util.BytesToString(cardBean.Card_terserilNo, 0, cardBean.Card_terserilNo.length)
			+ "\n" ;
		}else{
			enccard +=	"终端序列号:"
			+ Util.BinToHex(cardBean.Card_terserilNo, 0,
			cardBean.Card_terserilNo.length) + "\n";
		}
		
		// Only the MAC is null-checked; the track, random and serial arrays are read without a
		// check, so CardBean must supply them.
		if (cardBean.Card_MAC != null)
			enccard += ("MAC:" + Util.BinToHex(cardBean.Card_MAC, 0,
					cardBean.Card_MAC.length) + "\n");

		enccard += "有效期:" + cardBean.expiryDate + " " + "持卡人:"
				+ cardBean.cardHolderName;
		
		Message msg = new Message();
		// The masked PAN goes after the block with its own label rather than inside it.
		msg.obj = "enccard:" + enccard+ ",cardBean.maskedPAN:" + cardBean.maskedPAN;
		handler.sendMessage(msg);
	}

	public void onDeviceStop() {
		Log.e(TAG, "onDeviceStop");
		// Plain status message, so what stays at 0.
		Message msg = new Message();
		msg.obj = "请求设备停止" ;
		handler.sendMessage(msg);
	}
}
