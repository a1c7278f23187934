/*
 * Wraps a characteristic so it can travel inside a GattServiceParcel: one constructor wraps a live
 * characteristic, the other rebuilds one from a parcel, and writeToParcel writes the fields in the
 * exact order the parcel constructor reads them.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;

import java.util.UUID;

/**
 * One characteristic in parcel form, written inside a GattServiceParcel: UUID, properties,
 * permissions, value, then its descriptors (UUID and permissions each).
 */
public class GattCharacteristicParcel {
    public BluetoothGattCharacteristic characteristic;

    public GattCharacteristicParcel(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public GattCharacteristicParcel(Parcel parcel) {
        UUID uuid = GattFormatter.readUuid(parcel);
        int properties = parcel.readInt();
        int permissions = parcel.readInt();
        this.characteristic = new BluetoothGattCharacteristic(uuid, properties, permissions);
        // createByteArray pairs with writeByteArray, so a null value goes out and comes back as
        // null.
        this.characteristic.setValue(parcel.createByteArray());
        // Descriptor values are not written, so rebuilt descriptors carry only UUID and
        // permissions.
        int descriptorCount = parcel.readInt();
        for (int i = 0; i < descriptorCount; i++) {
            UUID descUuid = GattFormatter.readUuid(parcel);
            this.characteristic.addDescriptor(new BluetoothGattDescriptor(descUuid, parcel.readInt()));
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        GattFormatter.writeUuid(characteristic.getUuid(), parcel);
        parcel.writeInt(characteristic.getProperties());
        parcel.writeInt(characteristic.getPermissions());
        parcel.writeByteArray(characteristic.getValue());
        // The count goes before the loop so the reader knows how many pairs follow.
        parcel.writeInt(characteristic.getDescriptors().size());
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            GattFormatter.writeUuid(descriptor.getUuid(), parcel);
            parcel.writeInt(descriptor.getPermissions());
        }
    }
}
