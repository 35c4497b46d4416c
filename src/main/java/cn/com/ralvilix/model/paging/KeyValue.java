/*
 * Carries a description and value pair of strings through an Android Parcel.
 */
package cn.com.ralvilix.model.paging;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValue implements Parcelable {
    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new KeyValue[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Reads desc and then value, the same order in which writeToParcel writes them.
            // Changing one order without the other would swap the two fields.
            KeyValue keyValue = new KeyValue();
            keyValue.desc = parcel.readString();
            keyValue.value = parcel.readString();
            return keyValue;
        }
    };

    public String desc;

    public String value;

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.desc);
        parcel.writeString(this.value);
    }
}
