/*
 * Holds two String lists and implements Android Parcelable, writing each list as a marker int
 * followed by its contents. This keeps a null list and an empty list distinct after a round trip,
 * and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderQuantityItem implements Parcelable {
    public static final String ID = "ID";
    public static final String QUANTITY = "QUANTITY";

    public ArrayList<String> ID_;
    public ArrayList<String> QUANTITY_;

    public OrderQuantityItem() {
    }

    /**
     * A -1 marker means the list was null, and nothing more is read for it. Any other value,
     * including 0 for an empty list, leads to a fresh list filled by readStringList.
     */
    public OrderQuantityItem(Parcel in) {
        if (in.readInt() == -1) {
            ID_ = null;
        } else {
            ID_ = new ArrayList<>();
            in.readStringList(ID_);
        }

        if (in.readInt() == -1) {
            QUANTITY_ = null;
        } else {
            QUANTITY_ = new ArrayList<>();
            in.readStringList(QUANTITY_);
        }
    }

    public static final Creator<OrderQuantityItem> CREATOR = new Creator<OrderQuantityItem>() {
        @Override
        public OrderQuantityItem createFromParcel(Parcel in) {
            return new OrderQuantityItem(in);
        }

        @Override
        public OrderQuantityItem[] newArray(int size) {
            return new OrderQuantityItem[size];
        }
    };

    /**
     * removeAll with the list itself drops every element, so each non-null list becomes empty but
     * stays non-null, and a null list is left null.
     */
    public void clear() {
        if (ID_ != null) ID_.removeAll(ID_);
        if (QUANTITY_ != null) QUANTITY_.removeAll(QUANTITY_);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For an ID_ with three entries this writes 3 and then the list, while a null list writes only
     * -1. The constructor checks that marker before reading anything else for the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (ID_ == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(ID_.size());
            dest.writeStringList(ID_);
        }

        if (QUANTITY_ == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(QUANTITY_.size());
            dest.writeStringList(QUANTITY_);
        }
    }
}
