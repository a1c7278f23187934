/*
 * Android Service that owns the BLE side of the reader link. On create it gets the Bluetooth
 * adapter and builds a scanner; onBind returns a DeviceCommandImpl built on this service; gatts
 * holds one BluetoothGatt per device address. Results never come back as return values: they
 * arrive as broadcasts sent from the GATT callback, so callers must listen for them. The usual
 * order is scan, connect, discover services, then enable notifications and write. Disconnect,
 * discovery, write and notification calls look the link up by address and broadcast error 101 when
 * it is missing.
 */
package com.zaldalia.p27.lib.bluetooth4;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.BleScanner;
import unnamed.DeviceCommandImpl;
import unnamed.GattServiceParcel;

/**
 * The BLE GATT service bound by BlueService. It runs the scan and one GATT link per address, and
 * reports every event as a broadcast: h device found, f scan stopped, k connection state,
 * l services discovered, o/m/n characteristic changed/read/written, s RSSI, j error.
 * Error codes: 101 no link to that address or no such characteristic, 102 connect failed or
 * timed out.
 */
@SuppressLint("MissingPermission")
public class DeviceService extends Service {

	private static final String TAG = "DeviceService";
	private static final String PREFIX = "com.zaldalia.p27.lib.bluetooth4.";

	public static final String h = PREFIX + "ACTION_DEVICE_FOUND";
	public static final String f = PREFIX + "ACTION_SCAN_STOPPED";
	public static final String l = PREFIX + "ACTION_SERVICES_DISCOVERED";
	public static final String k = PREFIX + "ACTION_CONNECTION_STATE_CHANGED";
	public static final String s = PREFIX + "ACTION_READ_RSSI";
	public static final String o = PREFIX + "ACTION_CHARACTERISTIC_CHANGED";
	public static final String m = PREFIX + "ACTION_CHARACTERISTIC_READ";
	public static final String n = PREFIX + "ACTION_CHARACTERISTIC_WRITE";
	public static final String j = PREFIX + "ACTION_ERROR";

	public static final String EXTRA_DEVICE_ADDRESS = PREFIX + "EXTRA_DEVICE_ADDRESS";
	public static final String EXTRA_SERVICES = PREFIX + "EXTRA_SERVICES";
	public static final String EXTRA_RSSI = PREFIX + "EXTRA_RSSI";
	public static final String EXTRA_STATUS = PREFIX + "EXTRA_STATUS";
	public static final String EXTRA_DEVICE = PREFIX + "EXTRA_DEVICE";
	public static final String EXTRA_NEW_STATE = PREFIX + "EXTRA_NEW_STATE";
	public static final String EXTRA_SERVICE = PREFIX + "EXTRA_SERVICE";
	public static final String EXTRA_CHARACTERISTIC_UUID = PREFIX + "EXTRA_CHARACTERISTIC_UUID";
	public static final String EXTRA_VALUE = PREFIX + "EXTRA_VALUE";
	public static final String EXTRA_ERROR_CODE = PREFIX + "EXTRA_ERROR_CODE";
	public static final String EXTRA_ERROR_MSG = PREFIX + "EXTRA_ERROR_MSG";

	/**
	 * The standard Client Characteristic Configuration descriptor; writing it tells the peripheral
	 * to start or stop sending notifications.
	 */
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter adapter;
	private BleScanner scanner;
	/**
	 * Open links keyed by Bluetooth address. An entry is removed on timeout, when a newer connect
	 * to the same address replaces it, or after a disconnect callback.
	 */
	private final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();
	/**
	 * Created on the main thread, where a Service is constructed, so connect timeouts and the map
	 * cleanup posted from callbacks run there.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
		scanner = new BleScanner(this, adapter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DeviceCommandImpl(this);
	}

	/**
	 * A null uuids array passes a null filter to the scanner. Each string must be a valid UUID, or
	 * UUID.fromString throws before the scan starts.
	 */
	public void scanDevices(String[] uuids, int timeoutMs) {
		UUID[] filter = null;
		if (uuids != null) {
			filter = new UUID[uuids.length];
			for (int i = 0; i < uuids.length; i++) {
				filter[i] = UUID.fromString(uuids[i]);
			}
		}
		scanner.start(filter, timeoutMs);
	}

	public void stopDeviceScan() {
		scanner.stop();
	}

	public int getConnectionState(String mac) {
		// Asks the system, not gatts, so it works even for addresses this service never connected;
		// mac must be a valid address or getRemoteDevice throws.
		return bluetoothManager.getConnectionState(adapter.getRemoteDevice(mac), BluetoothProfile.GATT);
	}

	/**
	 * Opens a GATT link; if it is not up after timeoutMs it is closed and error 102 is sent.
	 */
	public void connectDevice(final String mac, long timeoutMs) {
		// Any earlier link to the same address is closed first, so the map never holds two clients
		// for one device.
		BluetoothGatt old = gatts.remove(mac);
		if (old != null) {
			old.close();
		}
		// With autoConnect false the system makes one direct attempt; its outcome arrives later in
		// onConnectionStateChange.
		final BluetoothGatt gatt = adapter.getRemoteDevice(mac).connectGatt(this, false, gattCallback);
		gatts.put(mac, gatt);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The identity check stops a timeout left from an earlier connect from closing a
				// newer link. E.g. with 5 s timeouts, connects at t=0 and t=2 s mean the check at
				// t=5 s sees a different object and does nothing.
				if (gatts.get(mac) == gatt
						&& getConnectionState(mac) != BluetoothProfile.STATE_CONNECTED) {
					gatts.remove(mac);
					gatt.close();
					sendError(102, "连接超时", mac);
				}
			}
		}, timeoutMs);
	}

	public void disconnectDevice(String mac) {
		BluetoothGatt gatt = gatts.get(mac);
		if (gatt == null) {
			sendError(101, "设备未连接", mac);
			return;
		}
		// Only starts the disconnect; the entry is removed and the gatt closed once
		// onConnectionStateChange reports STATE_DISCONNECTED.
		gatt.disconnect();
	}

	public void discoverServices(String mac) {
		BluetoothGatt gatt = gatts.get(mac);
		if (gatt == null) {
			sendError(101, "设备未连接", mac);
			return;
		}
		// Results arrive in onServicesDiscovered; findCharacteristic can only find characteristics
		// after discovery has completed.
		gatt.discoverServices();
	}

	public void writeCharacteristicByteArray(String mac, String serviceUuid, String charUuid, byte[] value) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(mac, serviceUuid, charUuid);
		if (characteristic == null) {
			return;
		}
		characteristic.setValue(value);
		// The write is asynchronous, and its completion comes back as broadcast n with a status.
		gatts.get(mac).writeCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(String mac, String serviceUuid, String charUuid, boolean enable) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(mac, serviceUuid, charUuid);
		if (characteristic == null) {
			return;
		}
		BluetoothGatt gatt = gatts.get(mac);
		// The local setting only lets the platform pass notifications on; the descriptor write
		// below asks the device to send them.
		gatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
		// A characteristic without the configuration descriptor gets only the local setting.
		if (descriptor != null) {
			descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Sends error 101 and returns null when there is no link to mac or it lacks the characteristic.
	 */
	private BluetoothGattCharacteristic findCharacteristic(String mac, String serviceUuid, String charUuid) {
		BluetoothGatt gatt = gatts.get(mac);
		// Each lookup step passes null along, so a missing link, service or characteristic all end
		// in the same 101 error.
		BluetoothGattService service = (gatt == null) ? null : gatt.getService(UUID.fromString(serviceUuid));
		BluetoothGattCharacteristic characteristic = (service == null) ? null
				: service.getCharacteristic(UUID.fromString(charUuid));
		if (characteristic == null) {
			sendError(101, "未找到特征值" + charUuid, mac);
		}
		return characteristic;
	}

	/**
	 * Called by the scanner once per device.
	 */
	public void onDeviceFound(BluetoothDevice device, int rssi) {
		Intent intent = new Intent(h);
		// BluetoothDevice is Parcelable, so receivers get the device object itself.
		intent.putExtra(EXTRA_DEVICE, device);
		intent.putExtra(EXTRA_RSSI, rssi);
		sendBroadcast(intent);
	}

	/**
	 * Called by the scanner when its scan ends.
	 */
	public void onScanStopped() {
		sendBroadcast(new Intent(f));
	}

	private void sendError(int errorCode, String errorMsg, String mac) {
		// Logged before broadcasting, so the error shows in the log even when no receiver is
		// registered.
		DCCharUtils.showLogE(TAG, "errorCode::" + errorCode + ">>>errorMsg::" + errorMsg);
		Intent intent = new Intent(j);
		intent.putExtra(EXTRA_ERROR_CODE, errorCode);
		intent.putExtra(EXTRA_ERROR_MSG, errorMsg);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, mac);
		sendBroadcast(intent);
	}

	private void sendCharacteristic(String action, BluetoothGatt gatt,
									BluetoothGattCharacteristic characteristic, int status) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
		// The service travels as a GattServiceParcel, so receivers get the address, service, UUID,
		// value bytes and status without needing the gatt.
		intent.putExtra(EXTRA_SERVICE, new GattServiceParcel(characteristic.getService()));
		intent.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristic.getUuid().toString());
		intent.putExtra(EXTRA_VALUE, characteristic.getValue());
		intent.putExtra(EXTRA_STATUS, status);
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			final String address = gatt.getDevice().getAddress();
			DCCharUtils.showLogD(TAG, "onConnectionStateChange::" + address + ">>>status::" + status
					+ ">>>newState::" + newState);
			// On disconnect the gatt is closed at once, but the map entry is removed later on the
			// handler thread. The identity check there keeps an entry added by a newer connect to
			// the same address.
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				final BluetoothGatt closed = gatt;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (gatts.get(address) == closed) {
							gatts.remove(address);
						}
					}
				});
				gatt.close();
				// A disconnect with a non-success status also counts as a failed connection and is
				// broadcast as error 102, before the state change itself.
				if (status != BluetoothGatt.GATT_SUCCESS) {
					sendError(102, "连接失败:" + status, address);
				}
			}
			// Sent for every state change, including the disconnect handled above.
			Intent intent = new Intent(k);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(EXTRA_NEW_STATE, newState);
			intent.putExtra(EXTRA_STATUS, status);
			sendBroadcast(intent);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Each service is wrapped so that the list can travel in the intent; it is sent even
			// when status reports a failure.
			ArrayList<GattServiceParcel> services = new ArrayList<GattServiceParcel>();
			for (BluetoothGattService service : gatt.getServices()) {
				services.add(new GattServiceParcel(service));
			}
			Intent intent = new Intent(l);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
			intent.putParcelableArrayListExtra(EXTRA_SERVICES, services);
			intent.putExtra(EXTRA_STATUS, status);
			sendBroadcast(intent);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications carry no status, so GATT_SUCCESS is filled in to give all three
			// characteristic broadcasts the same shape.
			sendCharacteristic(o, gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			sendCharacteristic(m, gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			sendCharacteristic(n, gatt, characteristic, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Intent intent = new Intent(s);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
			intent.putExtra(EXTRA_RSSI, rssi);
			intent.putExtra(EXTRA_STATUS, status);
			sendBroadcast(intent);
		}
	};
}
