/*
 * Holds app-wide constants (server base addresses, a callback action name and a storage directory)
 * plus one lazily created shared instance. That instance carries mutable UI state: signature and
 * message bitmaps, screen width and height, a settlement flag and a level width. All callers share
 * it through getInstance, and only its creation is synchronized.
 */
package cn.com.zenmevex.cloud.util;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 钱包系统变量维护
 * 
 */
public class Constants {
	private static Constants instance ;
	public static final String WALLET_URL = "http://app.payapp.example";
	public static final String WALLET_URL_WX= "http://app.payapp.example/wallet-weixin-client/wxh5";
	
	

	//H5微信回调函数
	public static final String WX_CALL_APP_ACTION = "wxCallAppAndroid";
	
	/**
	 * This is evaluated once at class load, so the directory stays fixed for the life of the
	 * process.
	 */
	public static final String SD = Environment.getExternalStorageDirectory().toString();
	public static final String WALLET_DIR = SD+"/merchantwallet";
	private Bitmap signBitmap;//签名图片
	private int width,height;//屏幕像素
	private boolean isSettlement;//是否需要结算
	private int levelWidth;//显示水平
	private Bitmap msgBitmap;
	
	/**
	 * 
	 * 描述：获取Constant全局对象.
	 * 
	 * @return
	 */
	public static synchronized Constants getInstance(){
		if (instance == null) {
			instance = new Constants();
		}
		return instance;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}


	public Bitmap getMsgBitmap() {
		return msgBitmap;
	}

	public void setMsgBitmap(Bitmap msgBitmap) {
		this.msgBitmap = msgBitmap;
	}

	public Bitmap getSignBitmap() {
		return signBitmap;
	}

	public void setSignBitmap(Bitmap signBitmap) {
		this.signBitmap = signBitmap;
	}

	public int getLevelWidth() {
		return levelWidth;
	}

	public void setLevelWidth(int levelWidth) {
		this.levelWidth = levelWidth;
	}

	public boolean isSettlement() {
		return isSettlement;
	}

	public void setSettlement(boolean isSettlement) {
		this.isSettlement = isSettlement;
	}
	
}
