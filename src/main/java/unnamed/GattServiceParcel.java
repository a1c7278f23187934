/*
 * Lets a BluetoothGattService cross a Parcel: writeToParcel emits the UUID through GattFormatter,
 * the service type, the characteristic count, then each characteristic through
 * GattCharacteristicParcel, and the Parcel constructor reads the same fields in the same order to
 * rebuild the service.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattServiceParcel implements Parcelable {
   public BluetoothGattService service;
   /**
    * Android calls this creator to rebuild instances from a Parcel.
    */
   public static final Parcelable.Creator<GattServiceParcel> CREATOR = new GattServiceCreator();

   public GattServiceParcel(BluetoothGattService service) {
      this.service = service;
   }

   /**
    * Reads must follow writeToParcel's order exactly, or every later field is read from the wrong
    * offset.
    */
   public GattServiceParcel(Parcel parcel) {
      UUID uuid = GattFormatter.readUuid(parcel);
      int type = parcel.readInt();
      int characteristicCount = parcel.readInt();
      this.service = new BluetoothGattService(uuid, type);

      // The count read above drives this loop; a count of 0 yields a service with no
      // characteristics.
      for(int index = 0; index < characteristicCount; ++index) {
         GattCharacteristicParcel characteristicParcel = new GattCharacteristicParcel(parcel);
         this.service.addCharacteristic(characteristicParcel.characteristic);
      }

   }

   /**
    * Unwraps each parcel's service, keeping the input order; an empty list gives an empty list.
    */
   public static List<BluetoothGattService> toServiceList(List<GattServiceParcel> parcels) {
      List<BluetoothGattService> services = new ArrayList<>(parcels.size());

      for (GattServiceParcel serviceParcel : parcels) {
         services.add(serviceParcel.getService());
      }

      return services;
   }

   public int describeContents() {
      // Zero means the parcel holds no file descriptors.
      return 0;
   }

   public BluetoothGattService getService() {
      return this.service;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      GattFormatter.writeUuid(this.service.getUuid(), parcel);
      parcel.writeInt(this.service.getType());
      // The count goes before the characteristics so the reader knows how many to read back; with
      // two characteristics, two entries follow it.
      parcel.writeInt(this.service.getCharacteristics().size());

      for (BluetoothGattCharacteristic characteristic : this.service.getCharacteristics()) {
         GattCharacteristicParcel characteristicParcel = new GattCharacteristicParcel(characteristic);
         characteristicParcel.writeToParcel(parcel, flags);
      }

   }
}
