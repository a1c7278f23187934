package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A device the BLE scanner has already reported.
 */
class ConnectedDevice {
    final BleScanner scanner;
    final BluetoothDevice device;

    ConnectedDevice(BleScanner scanner, BluetoothDevice device) {
        this.scanner = scanner;
        this.device = device;
    }
}
