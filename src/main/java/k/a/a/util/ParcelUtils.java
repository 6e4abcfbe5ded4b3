/*
 * Turns marshalled bytes back into an object through a Parcelable.Creator, using a pooled Parcel
 * that is rewound before reading and recycled afterwards.
 */
package k.a.a.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

  public static Parcel obtainParcel(byte[] bytes) {
    Parcel parcel = Parcel.obtain();
    parcel.unmarshall(bytes, 0, bytes.length);
    // Rewound so that reading starts at the first byte.
    parcel.setDataPosition(0);
    return parcel;
  }

  public static <T> T readFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
    Parcel parcel = obtainParcel(bytes);
    T out = creator.createFromParcel(parcel);
    parcel.recycle();
    return out;
  }
}
