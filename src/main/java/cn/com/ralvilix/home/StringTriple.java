/*
 * Three-string value that can be written to and read from a Parcel. writeToParcel writes key,
 * value and extra in that order, and CREATOR reads them back in the same order. Java evaluates
 * constructor arguments left to right, so the three readString calls match the three writes.
 */
package cn.com.ralvilix.home;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringTriple implements Parcelable {
    public String key;
    public String value;
    public String extra;

    public StringTriple(String key, String value, String extra) {
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(key);
        parcel.writeString(value);
        parcel.writeString(extra);
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<StringTriple> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int len) {
            return new StringTriple[len];
        }
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new StringTriple(parcel.readString(), parcel.readString(), parcel.readString());
        }
    };
}
