/*
 * The format methods turn GATT integers into log text; the flag ones test each constant of a fixed
 * table against the value and take the name at the same index. The UUID methods handle a UUID as
 * its two 64-bit halves, most significant first, whether from raw bytes or a parcel, and readUuid
 * must be called at the point in the parcel where writeUuid wrote.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;

import java.util.UUID;

/**
 * GATT values as readable text, and UUIDs to and from bytes and parcels.
 */
public class GattFormatter {

    public static String formatServiceType(int type) {
        if (type == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
            return "PRIMARY";
        }
        if (type == BluetoothGattService.SERVICE_TYPE_SECONDARY) {
            return "SECONDARY";
        }
        // Any other value keeps its number, e.g. type 5 gives UNKNOWN(5).
        return "UNKNOWN(" + type + ")";
    }

    public static String formatCharPermission(int permission) {
        // The order of this array must match PERMISSION_NAMES index by index.
        return formatFlags(permission, new int[]{
                BluetoothGattCharacteristic.PERMISSION_READ,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
                BluetoothGattCharacteristic.PERMISSION_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
                BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
                BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
                BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM}, PERMISSION_NAMES);
    }

    public static String formatDescPermission(int permission) {
        // Descriptor permission constants reuse the same names table as the characteristic ones,
        // so they are listed in the same order.
        return formatFlags(permission, new int[]{
                BluetoothGattDescriptor.PERMISSION_READ,
                BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED,
                BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM,
                BluetoothGattDescriptor.PERMISSION_WRITE,
                BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED,
                BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM,
                BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED,
                BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM}, PERMISSION_NAMES);
    }

    public static String formatCharProperty(int property) {
        // Eight constants paired with the eight names below by position; a set bit outside these
        // eight is not shown.
        return formatFlags(property, new int[]{
                BluetoothGattCharacteristic.PROPERTY_BROADCAST,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
                BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS}, new String[]{
                "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE",
                "SIGNED_WRITE", "EXTENDED_PROPS"});
    }

    /**
     * Shared by both permission formatters, whose flag arrays list the constants in this order.
     */
    private static final String[] PERMISSION_NAMES = {"READ", "READ_ENCRYPTED",
            "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED", "WRITE_ENCRYPTED_MITM",
            "WRITE_SIGNED", "WRITE_SIGNED_MITM"};

    /**
     * The names of the set flags joined by '|', e.g. "READ|NOTIFY".
     */
    private static String formatFlags(int value, int[] flags, String[] names) {
        // A value with none of the listed flags set gives empty text.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            // Worked example: property 0x12 has PROPERTY_READ (0x02) and PROPERTY_NOTIFY (0x10)
            // set, so the loop appends READ, then a bar, then NOTIFY.
            if ((value & flags[i]) != 0) {
                // The bar goes only between names, never before the first.
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 16 bytes from offset, most significant first.
     */
    public static UUID toUuid(byte[] bytes, int offset) {
        // Bytes offset to offset+7 form the high half and offset+8 to offset+15 the low half; at
        // least 16 bytes must follow offset.
        long msb = 0;
        long lsb = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending into the higher bits.
            msb = (msb << 8) | (bytes[offset + i] & 0xFF);
            lsb = (lsb << 8) | (bytes[offset + 8 + i] & 0xFF);
        }
        return new UUID(msb, lsb);
    }

    public static UUID readUuid(Parcel parcel) {
        // Read in the same order writeUuid writes, or the UUID comes back with its halves swapped.
        long msb = parcel.readLong();
        long lsb = parcel.readLong();
        return new UUID(msb, lsb);
    }

    public static void writeUuid(UUID uuid, Parcel parcel) {
        parcel.writeLong(uuid.getMostSignificantBits());
        parcel.writeLong(uuid.getLeastSignificantBits());
    }
}
