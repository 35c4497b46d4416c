/*
 * Holds the number of rising, falling and unchanged items as strings and carries them between
 * Android components as a Parcelable.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdownsItem implements Parcelable {
    public String upCount;
    public String downCount;
    public String sameCount;

    public static final Creator<UpdownsItem> CREATOR = new Creator<UpdownsItem>() {
        @Override
        public UpdownsItem createFromParcel(Parcel in) {
            return new UpdownsItem(in);
        }

        @Override
        public UpdownsItem[] newArray(int size) {
            return new UpdownsItem[size];
        }
    };

    @Override
    public String toString() {
        // The counts are printed as quoted strings, so an unset count appears as 'null'.
        return "UpdownsItem{" +
                "upCount='" + upCount + '\'' +
                ", downCount='" + downCount + '\'' +
                ", sameCount='" + sameCount + '\'' +
                '}';
    }

    /**
     * All three counts stay null until the public fields are assigned.
     */
    public UpdownsItem() {
    }

    /**
     * Reads the up, down and same counts in the order writeToParcel writes them; swapping either
     * side mixes the counts.
     */
    protected UpdownsItem(Parcel in) {
        upCount = in.readString();
        downCount = in.readString();
        sameCount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(upCount);
        dest.writeString(downCount);
        dest.writeString(sameCount);
    }
}
