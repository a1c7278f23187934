/*
 * Maps DeviceStateListener codes to controller handler messages that SwiperMessageHandler turns
 * into listener calls; nothing is sent while mHandler is null, and bleDevice is not used.
 */
package unnamed;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.CDCSwiperController;
import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 连接状态情况
 *
 */
public class SwiperDeviceStateListener implements DeviceStateListener {
	final CDCSwiperController controller;

	public SwiperDeviceStateListener(CDCSwiperController cdcswipercontroller) {
		controller = cdcswipercontroller;
	}

	@Override
	public void onDeviceAdded(int state, DcBleDevice bleDevice) {
		DCCharUtils.showLogD("CDCSwiperController", "state::" + state);
		if (state == 1) {
			// changeList runs synchronously before 1063 is posted, so its effect precedes the
			// handler's onDeviceListRefresh(controller.list); codes other than 1 and 0 are
			// ignored.
			controller.changeList();
			if (controller.mHandler != null)
				controller.mHandler.sendEmptyMessage(1063);
		} else if (state == 0) {
			if (controller.mHandler != null)
				controller.mHandler.sendEmptyMessage(1064);
		}
	}

	@Override
	public void onDeviceStateChanged(int state, DcBleDevice bleDevice) {
		DCCharUtils.showLogD("CDCSwiperController", "state::" + state);
		// 连接的情况
		if (state == 0) {
			if (controller.mHandler != null)
				controller.mHandler.sendEmptyMessage(1002);
		} else if (state == 1) {
			if (controller.mHandler != null)
				controller.mHandler.sendEmptyMessage(1001);
		} else if (controller.mHandler != null)
			controller.mHandler.sendEmptyMessage(1004);
	}
}
