/*
 * Parcelable wrapper around one string value; it is created only from a Parcel through CREATOR and
 * writes the same string back out, so it can pass unchanged between components.
 */
package ru.pelraro.mrgservice.internal.mygames;

import android.os.Parcel;
import android.os.Parcelable;

public class MyGamesUser implements Parcelable {

    public static final Creator<MyGamesUser> CREATOR = new Creator<MyGamesUser>() {
        @Override
        public MyGamesUser createFromParcel(Parcel in) {
            return new MyGamesUser(in);
        }

        @Override
        public MyGamesUser[] newArray(int size) {
            return new MyGamesUser[size];
        }
    };

    /**
     * Null when the parcel held a null string, since readString returns null for one.
     */
    public final String value;

    public MyGamesUser(Parcel parcel) {
        this.value = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

}
