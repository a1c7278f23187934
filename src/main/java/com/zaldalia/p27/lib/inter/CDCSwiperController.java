/*
 * Drives a Bluetooth card reader through BlueManager as one shared controller, and turns the
 * device's result maps into calls on a DCSwiperControllerListener. Most public operations first
 * check the link and the isTransfering busy flag, then set the flag around a blocking BlueManager
 * call. They read a status under key "0000", where "0001" becomes onError(DCSWIPER_ERROR_FAILED)
 * and "0002" becomes onTimeout. startSwiper and getPinBlock instead start OpenDeviceTask or
 * TransactionTask on a new thread and return at once. The public final deal and getTrackInfoTLV
 * methods turn raw result maps produced elsewhere into listener calls, Handler messages or
 * returned maps. A listener must be set before any call that reports through it, and
 * resetSwiperController clears the shared instance so that the next getInstance builds a new one.
 */
package com.zaldalia.p27.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DcConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BlueManager;
import unnamed.DeviceStateListener;
import unnamed.OpenDeviceTask;
import unnamed.PackageOrderUtils;
import unnamed.SwiperDeviceStateListener;
import unnamed.SwiperErrorHandler;
import unnamed.SwiperMessageHandler;
import unnamed.TransactionTask;

/**
 * 刷卡器控制类
 */
public class CDCSwiperController {
	private static final String TAG = "CDCSwiperController";
	/**
	 * The single shared controller. getInstance creates it on first use and resetSwiperController
	 * sets it back to null.
	 */
	private static CDCSwiperController cdcSwiperController = null;
	private Context m_ctx = null;
	/**
	 * Receives every result and error. Most methods call it with no null check, so
	 * setM_swiperControllerListener must run before them.
	 */
	public DCSwiperControllerListener m_swiperControllerListener = null;
	public BlueManager m_blueManager = null;
	private BluetoothAdapter m_bluetoothAdapter = null;
	/**
	 * Refilled from BlueManager's scanned devices by changeList, and emptied by
	 * resetSwiperController.
	 */
	public List<DcBleDevice> list = new ArrayList<DcBleDevice>();
	/**
	 * Like cardInfos, this class only clears it in resetSwiperController.
	 */
	public Map<String, String> resMap = null;
	public Map<String, String> cardInfos = null;
	/**
	 * Busy flag. Guards reject a new call with DCSWIPER_ERROR_TRANSMITING while it is true.
	 * Synchronous calls clear it right after their BlueManager call. startSwiper and getPinBlock
	 * leave it true after starting their thread, and cancleTrans and resetSwiperController clear
	 * it.
	 */
	public boolean isTransfering = false;
	/**
	 * Set only through setSwiperParameters key 1. getPinBlock accepts only the values 2 or 4.
	 */
	public int m_transType = 0;
	/**
	 * Set by startSwiper, which uses "0.01" when given null or empty. getPinBlock refuses to run
	 * while it is empty.
	 */
	public String m_amount = "";
	/**
	 * Starts at 3 and is restored to 3 by resetSwiperController. getPinBlock needs 1 or 2, and
	 * encryptPin picks its pinRetry from it.
	 */
	public char m_cardType = 3;
	/**
	 * Holds the last card number read, with every 'F' removed. It is written by getTrackInfoTLV
	 * and dealPBOCTransTLV.
	 */
	private String m_cardNumber = "";
	/**
	 * Field initializers run before the constructor body, so this listener already exists when it
	 * is handed to BlueManager.getInstance.
	 */
	private DeviceStateListener listener = new SwiperDeviceStateListener(this);
	/**
	 * dealOpenDevice posts message codes 1067 and 1068 here, while failures go to errorHandler
	 * with DCSWIPER_ERROR_FAILED as the message code.
	 */
	public Handler mHandler = new SwiperMessageHandler(this);
	private Handler errorHandler = new SwiperErrorHandler(this);

	/**
	 * The DCSWIPER_RETURN_MAP_KEY_* strings below are the keys of the maps handed to the listener
	 * or returned by the deal and track methods.
	 */
	public static final String DCSWIPER_RETURN_MAP_KEY_RANDOM = "RANDOM";

	public static final String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";

	public static final String DCSWIPER_RETURN_MAP_KEY_EXPIRED = "EXPIRED";

	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1 = "TRACK1";

	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1LENGTH = "TRACK1LENGTH";

	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2 = "TRACK2";

	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";

	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3 = "TRACK3";

	public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";

	public static final String DCSWIPER_RETURN_MAP_KEY_BATTERY = "BATTERY";

	public static final String DCSWIPER_RETURN_MAP_KEY_CRDSQN = "CRDSQN";

	public static final String DCSWIPER_RETURN_MAP_KEY_ICDATA = "ICDATA";

	public static final String DCSWIPER_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";

	public static final String DCSWIPER_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";

	public static final String DCSWIPER_RETURN_MAP_KEY_KSN = "KSN";

	public static final String DCSWIPER_RETURN_MAP_KEY_SHOPNUM = "SHOPNUM";

	public static final String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";

	/**
	 * The DCSWIPER_ERROR_* values below are the codes passed to onError, or posted to
	 * errorHandler, as the message's code.
	 */
	public static final int DCSWIPER_ERROR_OK = 0;

	public static final int DCSWIPER_ERROR_FAILED = 10001;

	public static final int DCSWIPER_ERROR_READ_CARDNUMBER = 1002;

	public static final int DCSWIPER_ERROR_READ_TRACK1 = 1003;

	public static final int DCSWIPER_ERROR_READ_TRACK2 = 1004;

	public static final int DCSWIPER_ERROR_READ_TRACK3 = 1005;

	public static final int DCSWIPER_ERROR_SWIPER_IC = 1006;

	public static final int DCSWIPER_ERROR_TRANSMITING = 1007;

	public static final int DCSWIPER_ERROR_OPERATE_CARD = 1008;

	public static final int DCSWIPER_ERROR_PARAM = 1009;

	public static final int DCSWIPER_ERROR_NEED_SWIPER = 1010;

	public static final int DCSWIPER_ERROR_TRANS_REFUSE = 2000;

	public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001;

	public static final int DCSWIPER_ERROR_TRANS_EXCEPTION = 2002;

	public static final int DCSWIPER_ERROR_BLT_SERVICE_DONT_USE = 2003;

	public static final int DCSWIPER_ERROR_POS_TIME_OUT = 2006;

	/**
	 * Private so that instances come only from getInstance. BlueManager is given the shared
	 * DeviceStateListener at creation.
	 */
	private CDCSwiperController(Context ctx) {
		m_ctx = ctx;
		m_blueManager = BlueManager.getInstance(m_ctx, listener);
		// This returns null on hardware with no Bluetooth adapter. startScan does nothing in that
		// case.
		m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Creates the controller lazily. A context passed after the first call is ignored until
	 * resetSwiperController clears the instance.
	 */
	public static CDCSwiperController getInstance(Context ctx) {
		if (cdcSwiperController == null) {
			cdcSwiperController = new CDCSwiperController(ctx);
		}

		return cdcSwiperController;
	}

	/**
	 * Turns a non-empty name array into a filter list; a null or empty array passes a null filter.
	 * The timeout is in seconds and becomes milliseconds, so 10 becomes 10000. With Bluetooth off
	 * it reports DCSWIPER_ERROR_BLT_SERVICE_DONT_USE and does not scan. onDeviceScanning fires
	 * before discovery starts.
	 */
	public void startScan(String[] scannerName, long timeout) {
		DCCharUtils.showLogD(TAG, "enter startScan ......");
		List<String> names = null;
		if (m_bluetoothAdapter != null) {
			if (m_bluetoothAdapter.isEnabled() == false) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
			} else {
				if ((scannerName != null) && (scannerName.length != 0)) {
					names = new ArrayList<String>();
					for (int i = 0; i < scannerName.length; i++) {
						names.add(scannerName[i]);
					}
				}
				m_swiperControllerListener.onDeviceScanning();
				m_blueManager.setNameFilters(names);
				m_blueManager.startDiscovery(timeout * 1000);
			}
		}

	}

	public void stopScan() {
		DCCharUtils.showLogD(TAG, "enter stopScan ......");
		if (m_blueManager != null)
			m_blueManager.stopDiscovery();
	}

	/**
	 * Clears the list first so that repeated calls never duplicate entries, then copies
	 * BlueManager's scanned devices and logs each address.
	 */
	public final void changeList() {
		list.clear();

		for (DcBleDevice ukDevice : m_blueManager.getScannedDevices()) {
			DCCharUtils.showLogE(TAG, "address::" + ukDevice.getAddress());
			this.list.add(ukDevice);
		}
	}

	/**
	 * The timeout is in seconds, so 5 becomes 5000 ms for BlueManager.connect. With Bluetooth off,
	 * only the error callback runs.
	 */
	public void connectDevice(String address, long timeout) {
		DCCharUtils.showLogD(TAG, "enter connectDevice ......");
		if (!m_bluetoothAdapter.isEnabled()) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
		} else {
			m_blueManager.connect(address, timeout * 1000);
		}
	}

	/**
	 * Cancels any transaction first, so the busy flag is already clear when the link drops.
	 */
	public void disconnectDevice() {
		DCCharUtils.showLogD(TAG, "enter disconnectDevice ......");
		if (m_blueManager != null) {
			cancleTrans();
			m_blueManager.disconnectDevice();
		}
	}

	/**
	 * Returns false once resetSwiperController has cleared the manager.
	 */
	public boolean isConnected() {
		boolean isConnected = false;
		if (m_blueManager != null) {
			isConnected = m_blueManager.isConnected();
		}
		return isConnected;
	}

	/**
	 * getSerial, getBatch and getBatchAndSer differ only in the selector string they pass to
	 * readBatchAndSer.
	 */
	public String getSerial() {
		return readBatchAndSer("02");
	}

	public String getBatch() {
		return readBatchAndSer("01");
	}

	public String getBatchAndSer() {
		return readBatchAndSer("03");
	}

	/**
	 * Returns "" when the guard fails, when the map is null, or after reporting a "0001" or "0002"
	 * status. Otherwise it returns the value under "01", which may be null when that key is
	 * absent.
	 */
	private String readBatchAndSer(String characterID) {
		DCCharUtils.showLogD(TAG, "enter importBatchAndSer ......");
		String batchAndSer = "";
		if (!checkBTStatus()) {
			return batchAndSer;
		}
		isTransfering = true;
		Map<String, String> ops = m_blueManager.getBatchAndSerial(characterID);
		isTransfering = false;
		if (ops == null) {
			DCCharUtils.showLogD(TAG, "getBatchAndSer...map is null");
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_FAILED);
			return batchAndSer;
		}
		String errCode = ops.get("0000");
		if ("0001".equals(errCode)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_FAILED);
			return batchAndSer;
		}
		if ("0002".equals(errCode)) {
			m_swiperControllerListener.onTimeout();
			return batchAndSer;
		}
		batchAndSer = ops.get("01");
		return batchAndSer;
	}

	/**
	 * Returns false without calling the device when the guard fails; otherwise returns
	 * loadBatchAndSerial's result.
	 */
	public boolean importBatchAndSer(String batch, String serial) {
		DCCharUtils.showLogD(TAG, "enter importBatchAndSer ......");
		if (!checkBTStatus()) {
			return false;
		}
		isTransfering = true;
		boolean isOK = m_blueManager.loadBatchAndSerial(batch, serial);
		isTransfering = false;
		return isOK;
	}

	/**
	 * Uses the same connection and busy checks as checkBTStatus, written inline. On success the
	 * listener gets TERMINALSN from key "01" and KSN from key "06". Failures report through
	 * callbacks only.
	 */
	public void getDeviceInfo() {
		DCCharUtils.showLogD(TAG, "enter getDeviceInfo ......");

		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
		} else {
			isTransfering = true;
			Map<String, String> deviceMap = m_blueManager.getDeviceInfo();
			isTransfering = false;
			if (deviceMap == null) {
				DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
				return;
			}
			String errCode = deviceMap.get("0000");
			if ("0001".equals(errCode)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
				return;
			}
			if ("0002".equals(errCode)) {
				m_swiperControllerListener.onTimeout();
				return;
			}
			String solutionNo = deviceMap.get("01");
			String SubKSNStr = deviceMap.get("06");
			Map<String, String> info = new HashMap<String, String>();
			info.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, solutionNo);
			info.put(DCSWIPER_RETURN_MAP_KEY_KSN, SubKSNStr);
			m_swiperControllerListener.onReturnDeviceInfo(info);
		}

	}

	/**
	 * Keys "01" and "02" hold hex text. Each is turned into bytes and then into a String with the
	 * platform default charset, so "3132" becomes "12". The result goes to onReturnUserInfo with
	 * SHOPNUM and TERMINALSN.
	 */
	public void getShopTerimalNum() {
		DCCharUtils.showLogD(TAG, "enter getShopTerimalNum ......");

		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
		} else if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
		} else {
			isTransfering = true;
			Map<String, String> serialMap = m_blueManager.getDeviceSerial();
			isTransfering = false;
			if (serialMap == null) {
				DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
				return;
			}
			String errCode = serialMap.get("0000");
			if ("0001".equals(errCode)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);

				return;
			}

			if ("0002".equals(errCode)) {
				m_swiperControllerListener.onTimeout();
				return;
			}
			String shopNumStr = serialMap.get("01");
			String terminalSnStr = serialMap.get("02");
			Map<String, String> info = new HashMap<String, String>();
			shopNumStr = new String(DCCharUtils
					.hexString2ByteArray(shopNumStr));
			terminalSnStr = new String(DCCharUtils
					.hexString2ByteArray(terminalSnStr));
			info.put(DCSWIPER_RETURN_MAP_KEY_SHOPNUM, shopNumStr);
			info.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, terminalSnStr);

			m_swiperControllerListener.onReturnUserInfo(info);
		}
	}

	/**
	 * Each number's bytes, in the platform default charset, are converted with showResult16Str
	 * before writeRecord. The method returns writeRecord's result, or false after reporting a
	 * failed guard.
	 */
	public boolean setShopTerminalNum(String shopNumber, String terminalNumber) {
		DCCharUtils.showLogD(TAG, "enter setShopTerminalNum ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return false;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return false;
		}

		String shopTmp = DCCharUtils.showResult16Str(shopNumber.getBytes());

		String terNumTmp = DCCharUtils.showResult16Str(terminalNumber
				.getBytes());

		isTransfering = true;
		boolean isSuccess = m_blueManager.writeRecord(shopTmp, terNumTmp);
		isTransfering = false;
		return isSuccess;
	}

	/**
	 * Shared guard used by readBatchAndSer and importBatchAndSer. It reports why it refused before
	 * returning false.
	 */
	private boolean checkBTStatus() {
		if(!m_blueManager.isConnected()){
			m_swiperControllerListener.onWaitingForDevice();
			return false;
		}
		if(isTransfering){
			m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
			return false;
		}
		return true;
	}

	/**
	 * The key is hex text, so its byte length is half the character count: 32 characters give 16
	 * bytes. A null key or a one-character key gives length 0 and DCSWIPER_ERROR_PARAM. With an
	 * odd length such as 33, only the first 16 decoded bytes are copied into parmData.
	 */
	public boolean importMainKey(int index, String key) {
		DCCharUtils.showLogD(TAG, "enter importMainKey ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener.onWaitingForDevice();
			return false;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return false;
		}
		byte[] parmData = (byte[]) null;
		int keyLength = 0;
		byte[] srcBuffer = (byte[]) null;
		if (key != null) {
			keyLength = key.length() / 2;
			srcBuffer = DCCharUtils.hexString2ByteArray(key);
		}
		if (keyLength == 0) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_PARAM);
			return false;
		}
		parmData = new byte[keyLength];

		if (keyLength != 0) {
			System.arraycopy(srcBuffer, 0, parmData, 0, keyLength);
		}
		isTransfering = true;
		boolean isSuccess = m_blueManager.writeKeyData(index, parmData, null);
		isTransfering = false;
		return isSuccess;
	}

	/**
	 * Joins the PIN, MAC and DES keys in that order and skips any that are null; for example "AA",
	 * null, "BB" gives "AABB". If all three are null, "" is still sent to setTerminalParams.
	 */
	public boolean importWorkingKey(int index, int keyType, String pinKey,
			String macKey, String desKey) {
		DCCharUtils.showLogD(TAG, "enter importWorkingKey ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return false;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return false;
		}
		String data = "";
		if (pinKey != null) {
			data = data + pinKey;
		}
		if (macKey != null) {
			data = data + macKey;
		}
		if (desKey != null) {
			data = data + desKey;
		}
		isTransfering = true;
		boolean isSuccess = m_blueManager
				.setTerminalParams(index, keyType, data, null);
		isTransfering = false;
		return isSuccess;
	}

	/**
	 * Handles only key 1. The value goes through String.valueOf before parseInt, so both Integer 2
	 * and "2" work, and a non-numeric value throws NumberFormatException. Other keys are ignored.
	 */
	public void setSwiperParameters(int key, Object value) {
		DCCharUtils.showLogD(TAG, "enter setSwiperParameters ......");
		switch (key) {
		case 1:
			m_transType = Integer.parseInt(String.valueOf(value));
			break;
		}
	}

	/**
	 * Needs m_cardType 1 or 2, m_transType 2 or 4, and a non-empty m_amount. Each of these
	 * failures reports DCSWIPER_ERROR_NEED_SWIPER. When all pass, it marks the controller busy and
	 * runs TransactionTask on a new thread, then returns at once.
	 */
	public void getPinBlock(int poscode, int keepalivetime) {
		DCCharUtils.showLogD(TAG, "enter getPinBlock ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return;
		}
		if ((m_cardType != 1) && (m_cardType != 2)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}
		if ((m_transType != 2) && (m_transType != 4)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}
		if ((m_amount == null) || (m_amount.length() == 0)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_NEED_SWIPER);
			return;
		}
		isTransfering = true;
		TransactionTask task = new TransactionTask(this, poscode, keepalivetime);
		Thread th = new Thread(task);
		th.start();
	}

	/**
	 * pinRetry is 1 only for card type 1 and 0 otherwise. The hex string from buildPinBlock is
	 * decoded to bytes, and the text's bytes go through showResult16Str. The value returned is
	 * whatever dealPinBlock extracts.
	 */
	public String encryptPin(int poscode, String text, String pinKeyIndex) {
		DCCharUtils.showLogD(TAG, "enter encryptPin ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return null;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return null;
		}
		int pinRetry = 0;
		if (m_cardType == 1)
			pinRetry = 1;
		else if (m_cardType == 2)
			pinRetry = 0;

		String pan = PackageOrderUtils.buildPinBlock(pinKeyIndex);
		String card = DCCharUtils.showResult16Str(text.getBytes());
		isTransfering = true;
		Map<String, String> pinMap = m_blueManager.getEncryptedPin(poscode, DCCharUtils
				.hexString2ByteArray(pan), pinRetry, card);
		isTransfering = false;
		String pinblock = dealPinBlock(pinMap);
		return pinblock;
	}

	/**
	 * Returns the value under "01", or null after reporting a "0001" or "0002" status.
	 */
	private String dealPinBlock(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealPinBlock...");

		String errorCode = resMap.get("0000");
		if ("0001".equals(errorCode)) {
			this.m_swiperControllerListener
					.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if ("0002".equals(errorCode)) {
			m_swiperControllerListener.onTimeout();
			return null;
		}

		String pinBlockStr = resMap.get("01");

		return pinBlockStr;
	}

	/**
	 * When "01" is "00", the listener gets onPressCancleKey. When "01" holds any other value, it
	 * gets onReturnPinBlock with "02" if that key is present. When "01" is absent, no callback
	 * fires.
	 */
	public final void dealPinBlockForListener(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealPinBlock...");
		if (resMap == null) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_FAILED);
			return;
		}
		String errorCode = resMap.get("0000");
		if ("0001".equals(errorCode)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_FAILED);
			return;
		}
		if ("0002".equals(errorCode)) {
			m_swiperControllerListener.onTimeout();
			return;
		}
		String key = resMap.get("01");
		if (key != null) {
			if (key.equals("00")) {
				m_swiperControllerListener.onPressCancleKey();
			} else {
				String pin = resMap.get("02");
				if (pin != null)
					m_swiperControllerListener
							.onReturnPinBlock(pin);
			}
		}
	}

	/**
	 * The data must be non-empty hex of even length, so "ABC" is rejected with
	 * DCSWIPER_ERROR_FAILED. It is decoded to bytes before BlueManager.calcMac, and the result is
	 * unpacked by dealMacTLV.
	 */
	public String calcMac(int poscode, String data) {
		DCCharUtils.showLogD(TAG, "enter calcMac ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return null;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return null;
		}
		if ((data == null) || (data.length() == 0)
				|| (data.length() % 2 != 0)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		isTransfering = true;
		Map<String, String> macMap = m_blueManager.calcMac(poscode, DCCharUtils
				.hexString2ByteArray(data), true);
		isTransfering = false;
		String mac = dealMacTLV(macMap);

		return mac;
	}

	/**
	 * A present "01" value has its bytes converted by showResult16Str before it is returned. A
	 * missing value reports DCSWIPER_ERROR_FAILED and returns null.
	 */
	private String dealMacTLV(Map<String, String> resMap) {
		DCCharUtils.showLogD(TAG, "dealMacTLV...");
		String errorCode = resMap.get("0000");
		if ("0001".equals(errorCode)) {
			this.m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if ("0002".equals(errorCode)) {
			m_swiperControllerListener.onTimeout();
			return null;
		}
		String macStr = resMap.get("01");
		if (macStr == null) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		macStr = DCCharUtils.showResult16Str(macStr.getBytes());

		return macStr;
	}

	/**
	 * An empty string is rejected with DCSWIPER_ERROR_PARAM, while null passes through as a null
	 * byte array. The map is returned, with its "0000" entry removed, only when that status is
	 * exactly "0000". Any other status besides "0001" or "0002", including a missing one, returns
	 * null with no callback.
	 */
	public Map<String, String> dealPBOCStandTrans_Two(String data) {
		DCCharUtils.showLogD(TAG, "enter dealPBOCStandTrans_Two ......"+data);
		
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return null;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return null;
		}
		if (data != null && "".equals(data)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_PARAM);
			return null;
		}
		
		byte[] resPonse = null;
		if (data != null) {
			resPonse = DCCharUtils.hexString2ByteArray(data);
		}
		if (resPonse != null && "".equals(resPonse)) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_PARAM);
			return null;
		}
		
		isTransfering = true;
		Map<String, String> info = m_blueManager.pbocStandTransTwo(resPonse);
		isTransfering = false;
		if (info == null) {
			DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		String errorCode = info.get("0000");
		if ("0001".equals(errorCode)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if ("0002".equals(errorCode)) {
			m_swiperControllerListener.onTimeout();
			return null;
		}
		if ("0000".equals(errorCode)) {
			if (info.get("0000") != null)
				info.remove("0000");
			return info;
		} else{
			return null;
		}
	}
	/**
	 * Clears the busy flag even when the manager is already gone. disconnectDevice calls this
	 * before dropping the link.
	 */
	public void cancleTrans() {
		if (m_blueManager != null) {
			m_blueManager.cancelTransaction();
		}
		isTransfering = false;
	}

	/**
	 * An empty or null amount becomes "0.01". onWaitingForCardSwipe fires before OpenDeviceTask
	 * starts on its own thread, and the busy flag stays set after the method returns.
	 */
	public void startSwiper(String amount, int pinLength, boolean isICPriority,
			long timeoutSeconds) {
		DCCharUtils.showLogD(TAG, "enter startSwiper ......");
		if (!m_blueManager.isConnected()) {
			m_swiperControllerListener
					.onWaitingForDevice();
			return;
		}
		if (isTransfering) {
			m_swiperControllerListener
					.onError(DCSWIPER_ERROR_TRANSMITING);
			return;
		}
		if (amount == null || "".equals(amount)) {
			m_amount = "0.01";
		} else {
			m_amount = amount;
		}
		isTransfering = true;
		m_swiperControllerListener.onWaitingForCardSwipe();
		OpenDeviceTask task = new OpenDeviceTask(this, timeoutSeconds,
				pinLength, isICPriority);
		new Thread(task).start();
	}

	/**
	 * Returns the card type 1, 2 or 4, or 0 for every other outcome. It posts to the Handlers
	 * instead of calling the listener, so a caller on a background thread hands its results to the
	 * Handlers' thread. A null map or "0001" posts DCSWIPER_ERROR_FAILED, and "0002" or "0005"
	 * posts 1068.
	 */
	public final int dealOpenDevice(Map<String, String> ops) {
		DCCharUtils.showLogD(TAG, "dealOpenDevice...");
		if (ops == null) {
			DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return 0;
		}
		String errorCode = ops.get("0000");
		if ("0001".equals(errorCode)) {
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return 0;
		}
		if ("0002".equals(errorCode) || "0005".equals(errorCode)) {
			mHandler.sendEmptyMessage(1068);
			return 0;
		}
		// first char of "01" is the card type read by the device
		String cardState = ops.get("01");
		if (cardState != null) {
			DCCharUtils.showLog(TAG, "刷卡返回状态：" + Integer.toHexString(cardState.charAt(0)));
			if (cardState.charAt(0) == 2) {
				mHandler.sendEmptyMessage(1067);
				return 2;
			}
			if (cardState.charAt(0) == 1) {
				mHandler.sendEmptyMessage(1067);
				return 1;
			}
			if (cardState.charAt(0) == 4) {
				return 4;
			}
			errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
			return 0;
		}
		// Reached only when "01" is absent. A MAC key under "02" is then stored in
		// DcConstant.MACKey, and the method returns 0.
		String macKey = ops.get("02");
		if (macKey != null) {
			DcConstant.MACKey = macKey;
		}
		return 0;
	}

	/**
	 * Statuses "0001", "0002", "0003" and "0005" each map to their own callback and return null.
	 * The "01" value must be "00" or absent. An expiry under "06" is required, and a "08" value of
	 * "00" or "FF" is treated as a track 2 failure. Every successful map carries NEEDPIN "01" and
	 * ICCARDFLAG "00".
	 */
	public final Map<String, String> getTrackInfoTLV(Map<String, String> ops) {
		Map<String, String> info = new HashMap<String, String>();
		DCCharUtils.showLogD(TAG, "getTrackInfoTLV...");
		String errorCode = ops.get("0000");
		if ("0001".equals(errorCode)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if ("0002".equals(errorCode)) {
			m_swiperControllerListener.onTimeout();
			return null;
		}
		if ("0003".equals(errorCode)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
			return null;
		}
		if ("0005".equals(errorCode)) {
			m_swiperControllerListener.onNeedInsertICCard();
			return null;
		}
		String cardState = ops.get("01");
		if (cardState != null && !"00".equals(cardState)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
			return null;
		}
		String random = ops.get("04");
		if (random != null) {
			if (m_cardNumber == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}
			info.put(DCSWIPER_RETURN_MAP_KEY_RANDOM, random);
		}
		String cardNumber = ops.get("05");
		if (cardNumber != null) {
			// Removes every 'F' in the string, not only the trailing padding, so "123456FF"
			// becomes "123456".
			m_cardNumber = cardNumber.replaceAll("F", "");
			if (m_cardNumber == null) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}
			info.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
		}
		String expired = ops.get("06");
		if (expired == null) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
			return null;
		}
		info.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, expired);
		String track2State = ops.get("08");
		if (track2State != null && ("00".equals(track2State) || "FF".equals(track2State))) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
			return null;
		}
		String track3State = ops.get("09");
		if (track3State != null && !"00".equals(track3State)) {
			"FF".equals(track3State);
		}
		String track2 = ops.get("0A");
		if (track2 != null && track2.length() > 0) {
			info.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, track2);
			// The recorded length is the string's character count, so a 37-character track gives
			// "37".
			info.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(track2.length()));
		}
		String track3 = ops.get("0B");
		if (track3 != null && track3.length() > 0) {
			info.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, track3);
			info.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, String.valueOf(track3.length()));
		}
		info.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");
		info.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "00");
		return info;
	}

	/**
	 * Track 2 under "57" is required, and CRDSQN and EXPIRED fall back to "00" when missing. A
	 * DF75 value of "09" stores tag 55 unchanged with NEEDPIN "01". A value of "03" stores tag 55
	 * decoded through ByteToCharArray with NEEDPIN "00". "02", "05" and any other value report an
	 * error and return null. Without DF75, the map has no ICDATA or NEEDPIN.
	 */
	public final Map<String, String> dealPBOCTransTLV(Map<String, String> ops) {
		DCCharUtils.showLogD(TAG, "dealPBOCTransTLV...");
		Map<String, String> info = new HashMap<String, String>();
		String errorCode = ops.get("0000");
		if ("0001".equals(errorCode)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
			return null;
		}
		if ("0002".equals(errorCode)) {
			m_swiperControllerListener.onTimeout();
			return null;
		}
		if ("0003".equals(errorCode)) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD);
			return null;
		}
		// EMV tags: 57 track 2, 5A PAN, 5F34 card sequence number, 5F24 expiry date, 55 IC data
		String track2 = ops.get("57");
		if (track2 == null) {
			m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
			return null;
		}
		info.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(track2.length()));
		info.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, track2);
		String cardNumber = ops.get("5A");
		if (cardNumber != null) {
			m_cardNumber = cardNumber.replaceAll("F", "");
			// An all-'F' number such as "FFFF" becomes "" here and is reported as
			// DCSWIPER_ERROR_READ_CARDNUMBER.
			if (m_cardNumber == null || "".equals(m_cardNumber)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
				return null;
			}
			info.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
		}
		String cardSeq = ops.get("5F34");
		if (cardSeq != null && !"".equals(cardSeq)) {
			info.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, cardSeq);
		} else {
			info.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, "00");
		}
		String expired = ops.get("5F24");
		if (expired != null && !"".equals(expired)) {
			info.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, expired);
		} else {
			info.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, "00");
		}
		String transResult = ops.get("DF75");
		if (transResult != null) {
			if ("09".equals(transResult)) {
				String region55 = ops.get("55");
				DCCharUtils.showLogD(TAG, "region_55_Str::" + region55);
				info.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, region55);
				info.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");
			} else if ("03".equals(transResult)) {
				String region55 = ops.get("55");
				DCCharUtils.showLogD(TAG, "region_55_Str::" + region55);
				info.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, new String(DCCharUtils
						.ByteToCharArray(DCCharUtils.hexString2ByteArray(region55))));
				info.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "00");
			} else if ("02".equals(transResult)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
				return null;
			} else if ("05".equals(transResult)) {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW);
				return null;
			} else {
				m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_EXCEPTION);
				return null;
			}
		}
		return info;
	}

	/**
	 * Replaces the callback target used by every later report.
	 */
	public void setM_swiperControllerListener(
			DCSwiperControllerListener controllerListener) {

		m_swiperControllerListener = controllerListener;
	}

	/**
	 * Clears all transaction state and destroys the manager before dropping references, then
	 * clears the shared instance. This object must not be reused afterwards because m_blueManager
	 * is null; callers should obtain a new controller from getInstance.
	 */
	public void resetSwiperController() {
		this.isTransfering = false;
		this.list.clear();
		this.resMap = null;
		this.cardInfos = null;
		this.m_transType = 0;
		this.m_amount = "";
		this.m_cardType = (char) 3;
		this.m_cardNumber = "";
		m_blueManager.destroy();
		this.m_blueManager = null;
		this.m_bluetoothAdapter = null;
		this.m_ctx = null;
		cdcSwiperController = null;
	}

}
