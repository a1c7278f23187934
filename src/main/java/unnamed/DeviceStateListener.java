/*
 * Reports scans (1 found, 0 ended) and connection states (1 connected, 0 failed, 2 disconnected).
 */
package unnamed;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

/**
 * 设备的连接状态情况监听
 *
 */
public interface DeviceStateListener {
	void onDeviceAdded(int retCode, DcBleDevice bleDevice);
	void onDeviceStateChanged(int deviceState, DcBleDevice bleDevice);
}
