// Stands in for Google Play services' parcel helper of the advertising-id client: a boolean travels as an int.
package app.adid;

import android.os.Parcel;

public final class ParcelHelper {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
