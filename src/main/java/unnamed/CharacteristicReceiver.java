package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.DeviceService;

import java.util.UUID;

/**
 * Receiver of DeviceService.o, m and n: a characteristic changed, was read or was written. The
 * service comes rebuilt from its parcel, and the characteristic is looked up in it by UUID.
 */
public abstract class CharacteristicReceiver extends BroadcastReceiver {

    public abstract void onReceive(String deviceAddress, BluetoothGattService service,
                                   BluetoothGattCharacteristic characteristic, byte[] value, int status);

    @Override
    public void onReceive(Context context, Intent intent) {
        GattServiceParcel serviceParcel = intent.getParcelableExtra(DeviceService.EXTRA_SERVICE);
        BluetoothGattService service = serviceParcel.getService();
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                UUID.fromString(intent.getStringExtra(DeviceService.EXTRA_CHARACTERISTIC_UUID)));
        onReceive(intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS), service, characteristic,
                intent.getByteArrayExtra(DeviceService.EXTRA_VALUE),
                intent.getIntExtra(DeviceService.EXTRA_STATUS, 0));
    }
}
