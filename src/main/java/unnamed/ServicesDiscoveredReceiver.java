/*
 * Base receiver for service-discovery broadcasts: it reads the device address and the serialized
 * GattServiceParcel list, converts the list with GattServiceParcel.toServiceList and passes both
 * to the subclass's onServicesDiscovered.
 */
package unnamed;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * dcblue对于ServicesReceiver服务的接收器
 */
public abstract class ServicesDiscoveredReceiver extends BroadcastReceiver {
	public abstract void onServicesDiscovered(String devAddress, List<BluetoothGattService> bluetoothGattServices);

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceAddress = intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
		// The cast checks only that the extra is an ArrayList; element types are unchecked, so a
		// wrong element surfaces only when it is used.
		ArrayList<GattServiceParcel> gattServiceParcels = (ArrayList<GattServiceParcel>) intent.getSerializableExtra(DeviceService.EXTRA_SERVICES);
		onServicesDiscovered(deviceAddress, GattServiceParcel.toServiceList(gattServiceParcels));
	}
}
