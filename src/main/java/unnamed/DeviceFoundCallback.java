/*
 * Turns each newly discovered device into a DcBle with action 0 and message "AddOk...", carrying a
 * DcBleDevice with address, name and RSSI, and delivers it to BlueService's callback.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.zaldalia.p27.lib.bluetooth4.BlueService;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

public class DeviceFoundCallback extends ScanCallback
{
	final BlueService blueService;

	private DeviceFoundCallback(BlueService service)
	{
		super();
		blueService = service;
	}

	/**
	 * The second argument is ignored; only the service is kept.
	 */
	public DeviceFoundCallback(BlueService service, DeviceFoundCallback callback)
	{
		this(service);
	}

	public void onDeviceFound(BluetoothDevice bluetoothDevice, int i)
	{
		DCCharUtils.showLogD(BlueService.getLogTag(),"onDeviceDiscovered...");
		DCCharUtils.showLogD(BlueService.getLogTag(),"device address()::" + bluetoothDevice.getAddress());
		// devicesByAddress is static, so an address already in it is never reported again by any
		// instance, and the device is recorded before the callback runs.
		if (BlueService.devicesByAddress.containsKey(bluetoothDevice.getAddress()))
			return;
		BlueService.devicesByAddress.put(bluetoothDevice.getAddress(), bluetoothDevice);
		DcBle dcBle = new DcBle();
		dcBle.setAction(0);
		DcBleDevice dcBleDevice = new DcBleDevice();
		dcBleDevice.setAddress(bluetoothDevice.getAddress());
		dcBleDevice.setDeviceName(bluetoothDevice.getName());
		// The RSSI integer is stored as text, so -67 becomes "-67".
		dcBleDevice.setmRssi((new StringBuilder(String.valueOf(i))).toString());
		dcBle.setBiz(dcBleDevice);
		dcBle.setMsg("AddOk...");
		BlueService.getCallback(blueService).onComplete(dcBle);
	}

}
