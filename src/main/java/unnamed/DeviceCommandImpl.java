/*
 * Exposes the device service's scan, connection-state, connect, disconnect, service-discovery,
 * characteristic-write and notification calls through IDeviceCommand, forwarding arguments
 * unchanged and returning getConnectionState's value as is.
 */
package unnamed;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;
import com.zaldalia.p27.lib.bluetooth4.IDeviceCommand;

/**
 * 绑定至服务的类
 *
 */
public class DeviceCommandImpl extends IDeviceCommand.Stub {
	/**
	 * Binder stub that holds the service and passes every command on to it.
	 */
	final DeviceService deviceService;
	/**
	 * deviceService is final, so this stub always talks to the service given here, and no method
	 * checks it for null.
	 */
	public DeviceCommandImpl(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	public void scanDevices(String[] uuids, int timeoutMs) {
		deviceService.scanDevices(uuids, timeoutMs);
	}

	public void stopDeviceScan() {
		deviceService.stopDeviceScan();
	}

	public int getConnectionState(String mac) {
		return deviceService.getConnectionState(mac);
	}

	public void connectDevice(String mac, long timeoutMs) {
		deviceService.connectDevice(mac, timeoutMs);
	}

	public void disconnectDevice(String mac) {
		deviceService.disconnectDevice(mac);
	}

	public void discoverServices(String mac) {
		deviceService.discoverServices(mac);
	}

	/**
	 * Characteristic calls name their target by device MAC plus service and characteristic UUID
	 * strings; nothing is parsed or checked here.
	 */
	public void writeCharacteristicByteArray(String mac, String serviceUuid, String charUuid, byte[] value) {
		deviceService.writeCharacteristicByteArray(mac, serviceUuid, charUuid, value);
	}

	public void setCharacteristicNotification(String mac, String serviceUuid, String charUuid, boolean enable) {
		deviceService.setCharacteristicNotification(mac, serviceUuid, charUuid, enable);
	}
}
