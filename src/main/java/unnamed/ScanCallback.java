package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;

/**
 * Receiver of DeviceService.h: a device found by the BLE scan, with its RSSI.
 */
public abstract class ScanCallback extends BroadcastReceiver {

    public abstract void onDeviceFound(BluetoothDevice device, int rssi);

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(DeviceService.EXTRA_DEVICE);
        onDeviceFound(device, intent.getIntExtra(DeviceService.EXTRA_RSSI, 0));
    }
}
