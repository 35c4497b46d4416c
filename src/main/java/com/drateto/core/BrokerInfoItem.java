/*
 * A broker record holding three strings and an int state, with key-name constants, a reset method
 * and Parcel support so instances can be passed between Android components.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 券商資訊
 *
 */
public class BrokerInfoItem implements Parcelable {

    public static final String ID             = "id";
    public static final String CORP           = "corp";
    public static final String CORPORATION    = "corporation";
    public static final String STATE          = "state";

    public String id;
    public String corp;
    public String corporation;
    public int state;

    public BrokerInfoItem() {

    }

    /**
     * Reads three strings and then one int, in the same order writeToParcel writes them, so adding
     * a field means changing both methods together.
     */
    public BrokerInfoItem(Parcel in) {
        id = in.readString();
        corp = in.readString();
        corporation = in.readString();
        state = in.readInt();
    }

    /**
     * Resets every field to its default (0 or null) so one instance can be reused for another
     * broker.
     */
    public void clear () {
        state = 0;
        corporation = null;
        id = null;
        corp = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(corp);
        dest.writeString(corporation);
        dest.writeInt(state);
    }

    /**
     * Android finds this CREATOR by name when rebuilding instances from a Parcel.
     */
    public static final Creator<BrokerInfoItem> CREATOR = new Creator<BrokerInfoItem>() {
        @Override
        public BrokerInfoItem createFromParcel(Parcel in) {
            return new BrokerInfoItem(in);
        }

        @Override
        public BrokerInfoItem[] newArray(int size) {
            return new BrokerInfoItem[size];
        }
    };
}
