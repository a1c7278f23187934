/*
 * Rebuilding goes through the GattServiceParcel parcel constructor; newArray only allocates an
 * array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GattServiceParcel objects from parcels.
 */
class GattServiceCreator implements Parcelable.Creator<GattServiceParcel> {

    @Override
    public GattServiceParcel createFromParcel(Parcel parcel) {
        return new GattServiceParcel(parcel);
    }

    @Override
    public GattServiceParcel[] newArray(int size) {
        // Its elements start as null.
        return new GattServiceParcel[size];
    }
}
