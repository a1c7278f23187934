package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of CDCSwiperController. They run on the thread whose Looper built the controller's
 * handlers, or on the caller's thread for the blocking calls.
 */
public interface DCSwiperControllerListener {

	void onDetectedCard();

	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onDeviceListRefresh(List<DcBleDevice> devices);

	void onDeviceScanStopped();

	void onDeviceScanning();

	void onError(int errorCode);

	void onNeedInsertICCard();

	/**
	 * Keys are the DCSWIPER_RETURN_MAP_KEY_* names of CDCSwiperController.
	 */
	void onReturnCardInfo(Map<String, String> cardInfo);

	void onReturnDeviceInfo(Map<String, String> deviceInfo);

	void onReturnUserInfo(Map<String, String> userInfo);

	void onTimeout();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();

	void onPressCancleKey();

	void onReturnPinBlock(String pinBlock);
}
