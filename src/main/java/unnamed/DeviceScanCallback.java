/*
 * Filters LE scan results for a BleScanner: it reads a 128-bit service UUID from the advertising
 * record, accepts the device if no UUID filter is set or the UUID matches one of the filters, and
 * adds unseen devices to the scanner's list before notifying its callback.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.UUID;

class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
	final BleScanner scanner;

	DeviceScanCallback(BleScanner blescanner) {
		super();
		scanner = blescanner;
	}

	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
	{
		boolean flag = false;
		DCCharUtils.showLogD(BleScanner.tag,"搜索到蓝牙>>>Name::"+device.getName()+">>>getAddress::"+device.getAddress());
		DCCharUtils.showLogD(BleScanner.tag, "scanRecord::"+ DCCharUtils.showResult16Str(scanRecord));
		// the 128-bit service UUID starts at offset 14 of the scan record
		UUID uuid = null;
		// A record needs at least 30 bytes (14 plus 16); shorter or null records leave uuid null,
		// so they pass only when no filter is set.
		if (scanRecord != null && scanRecord.length >= 14 + 16)
		{
			byte[] uuidBytes = new byte[16];
			for (int j = 0; j < 16; j++)
				uuidBytes[j] = scanRecord[j + 14];

			// The bytes are reversed before conversion, since 128-bit UUIDs in advertising data
			// are sent least significant byte first.
			byte[] reversedBytes = DCCharUtils.reverse(uuidBytes);
			uuid = GattFormatter.toUuid(reversedBytes, 0);
			DCCharUtils.showLogD(BleScanner.tag, "ScanDeviceCallback>>>onLeScan..."+"\nUUID bytes = "+ByteUtils.toHexString(reversedBytes)+"\nreversed = "+ByteUtils.toHexString(uuidBytes)+"\nUUID = "+uuid.toString());
		}
		if (scanner.serviceUuids != null)
		{
			DCCharUtils.showLogD(BleScanner.tag, "mUUIDFilterList is not null...");
			UUID[] filterUuids = scanner.serviceUuids;
			// The loop does not stop on a match; once flag is true it stays true.
			for (UUID filterUuid : filterUuids) {
				if (uuid != null && uuid.equals(filterUuid))
					flag = true;
			}
		} else
		{
			flag = true;
		}
		// hasDevice prevents a device that advertises repeatedly from being added and reported
		// more than once.
		if (flag && !scanner.hasDevice(device))
		{
			DCCharUtils.showLogD(BleScanner.tag, "onDeviceDiscovered...");
			scanner.devices.add(new ConnectedDevice(scanner, device));
			scanner.callback.onDeviceFound(device, rssi);
		}

	}

}
