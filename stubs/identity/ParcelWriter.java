// Stand-in for the identity library's parcel helper: writes a presence flag, then the object.
package identity;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    public static final int DEFAULT_FLAGS = 0;

    public static void write(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, DEFAULT_FLAGS);
    }
}
