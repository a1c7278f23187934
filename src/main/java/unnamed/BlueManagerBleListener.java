/*
 * Turns DcBle results into BlueManager state and scanListener callbacks by switching on the action
 * code, and ignores a null result. Actions 0, 5, 6, 9 and 10 change state or notify; 1, 2, 3, 7, 8
 * and unlisted codes are only logged.
 */
package unnamed;

import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 设置监听，用于获取到刷卡器的连接
 *
 */
class BlueManagerBleListener implements DcBleListener {
	final BlueManager blueManager;

	BlueManagerBleListener(BlueManager bluemanager) {
		blueManager = bluemanager;
	}

	@Override
	public void onComplete(DcBle dcBle) {
		DCCharUtils.showLogD("BlueManager", " DcBleListener onComplete  dcBle.getMsg()");
		if (dcBle != null) {
			DCCharUtils.showLogD("BlueManager",  "dcBle.getMsg() >>>>> " + dcBle.getMsg());
			switch (dcBle.getAction()) {

			case 0:
				DCCharUtils.showLogD("BlueManager"," AddOk");
				// For action 0, getBiz() carries a DcBleDevice; a device whose name fails
				// matchesNameFilter is dropped silently, and a match is stored in scannedDevices
				// and then reported with code 1.
				DcBleDevice dcBleDevice = (DcBleDevice) dcBle.getBiz();
				if (dcBleDevice != null) {
					String devName = dcBleDevice.getDeviceName();
					if (blueManager.matchesNameFilter(devName)) {
						blueManager.scannedDevices.add(dcBleDevice);
						blueManager.scanListener.onDeviceAdded(1, dcBleDevice);
					}
				}
				break;
			case 1:
				DCCharUtils.showLogD("BlueManager"," ConnectOk");
				break;
			case 2:
				DCCharUtils.showLogD("BlueManager"," \u8BFB\u53D6\u6570\u636E\u6210\u529F ");
				DCCharUtils.showLogD("BlueManager"," ReadOk get the hexString is >>>>> " + dcBle.getMsg());
				break;

			case 3:
				DCCharUtils.showLogD("BlueManager"," \u5199\u5165\u6570\u636E\u6210\u529F ");
				break;
			case 5:
				DCCharUtils.showLogD("BlueManager"," \u65AD\u5F00\u84DD\u7259\u8FDE\u63A5 ");
				// Reported only when a device is recorded as connected; otherwise action 5 changes
				// nothing, not even isConnected.
				if (blueManager.connectedDevice != null) {
					blueManager.isConnected = false;
					blueManager.scanListener.onDeviceStateChanged(2, blueManager.connectedDevice);
				}
				break;
			case 6:
				DCCharUtils.showLogD("BlueManager"," \u521D\u59CB\u5316\u6210\u529F ");
				blueManager.isConnected = true;
				// connectedDevice is taken from the event and set before the state-1 callback, so
				// a listener reading it sees the new device.
				blueManager.connectedDevice = (DcBleDevice) dcBle.getBiz();
				blueManager.scanListener.onDeviceStateChanged(1, blueManager.connectedDevice);
				break;
			case 7:
				DCCharUtils.showLogD("BlueManager","读取距离成功");
				break;
			case 8:
				DCCharUtils.showLogD("BlueManager", "成功启动蓝牙service");
				break;
			case 9:
				DCCharUtils.showLogD("BlueManager", "回调函数中的。。。停止扫描");
				// Only an action 9 arriving while isScanning is true reports scan end as
				// onDeviceAdded(0, null), and clearing the flag makes repeats do nothing.
				if(blueManager.isScanning)
				{
					blueManager.isScanning = false;
					blueManager.scanListener.onDeviceAdded(0, null);
				}
				break;
			case 10:
                // For action 10, getStatus() holds the error code and getBiz() the device address
                // as a String.
                int errorCode = dcBle.getStatus();
                DCCharUtils.showLogD("BlueManager", "errorCode::"+errorCode+">>>errorMsg::"+dcBle.getMsg()+">>>deviceAddress::"+(String) dcBle.getBiz());
                // 101、103、104、120 不做处理
                if(errorCode != 101 && errorCode != 103 && errorCode != 104 && errorCode != 120)
                {
                	// Codes 105 and 102 both report state 0 with the current connectedDevice,
                	// which can be null; 124 reports scan end like action 9; any other code is
                	// only logged.
                	if(errorCode == 105)
                	{
						blueManager.scanListener.onDeviceStateChanged(0, blueManager.connectedDevice);
					}
                	else if(errorCode == 102)
                	{
						blueManager.scanListener.onDeviceStateChanged(0, blueManager.connectedDevice);
					}
                	else if(errorCode == 124)
                	{
						DCCharUtils.showLogD("BlueManager", "ERROR_BIND_SERVICES");
						blueManager.scanListener.onDeviceAdded(0, null);
					}
				}
				break;

			}

		}

	}
}
