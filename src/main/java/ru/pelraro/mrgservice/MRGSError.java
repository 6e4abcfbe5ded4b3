/*
 * Error reported by the SDK: a numeric code and a message. Parcelable, so it can travel in a
 * Bundle from the COPPA dialog back to its caller.
 */
package ru.pelraro.mrgservice;

import android.os.Parcel;
import android.os.Parcelable;

public class MRGSError implements Parcelable {

    public final int code;
    public final String message;

    public MRGSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<MRGSError> CREATOR = new Parcelable.Creator<MRGSError>() {
        @Override
        public MRGSError createFromParcel(Parcel source) {
            return new MRGSError(source.readInt(), source.readString());
        }

        @Override
        public MRGSError[] newArray(int size) {
            return new MRGSError[size];
        }
    };

    @Override
    public String toString() {
        return "MRGSError{code=" + code + ", message=" + message + "}";
    }
}
