package com.zaldalia.p27.lib.bluetooth4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Commands of DeviceService, the BLE GATT service, as seen by BlueService through its binder.
 */
public interface IDeviceCommand extends IInterface {

	/**
	 * uuids filters by advertised service UUID; null scans for every device.
	 */
	void scanDevices(String[] uuids, int timeoutMs) throws RemoteException;

	void stopDeviceScan() throws RemoteException;

	/**
	 * A BluetoothProfile.STATE_* value: 2 connected, 1 connecting.
	 */
	int getConnectionState(String mac) throws RemoteException;

	void connectDevice(String mac, long timeoutMs) throws RemoteException;

	void disconnectDevice(String mac) throws RemoteException;

	void discoverServices(String mac) throws RemoteException;

	void writeCharacteristicByteArray(String mac, String serviceUuid, String charUuid, byte[] value)
			throws RemoteException;

	void setCharacteristicNotification(String mac, String serviceUuid, String charUuid, boolean enable)
			throws RemoteException;

	/**
	 * The binder DeviceService returns. The service runs in the app's own process, so the binder
	 * handed to onServiceConnected is the Stub itself and asInterface gives it back.
	 */
	abstract class Stub extends Binder implements IDeviceCommand {
		private static final String DESCRIPTOR = "com.zaldalia.p27.lib.bluetooth4.IDeviceCommand";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDeviceCommand asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDeviceCommand) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
