/*
 * Subclasses get the address and new state from the broadcast extras; a missing state extra reads
 * as 0, which is BluetoothProfile.STATE_DISCONNECTED.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;

/**
 * Receiver of DeviceService.k: the GATT connection state of a device changed
 * (BluetoothProfile.STATE_*).
 */
public abstract class BlueCallback extends BroadcastReceiver {

    public abstract void onConnectionStateChange(String deviceAddress, int newState);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The address is null when its extra is absent.
        onConnectionStateChange(intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS),
                intent.getIntExtra(DeviceService.EXTRA_NEW_STATE, 0));
    }
}
