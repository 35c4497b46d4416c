/*
 * Holds four quota values as strings, an initial and a remaining quota for each of the Shanghai
 * and Shenzhen connect channels, and passes them between Android components as a Parcelable.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HSAmountItem implements Parcelable {

    //上证沪股通初始额度
    public String shInitialQuota;
    //上证沪股通剩余额度
    public String shRemainQuota;
    //深证深股通初始额度
    public String szInitialQuota;
    //深证深股通剩余额度
    public String szRemainQuota;

    public static final Creator<HSAmountItem> CREATOR = new Creator<HSAmountItem>() {
        @Override
        public HSAmountItem createFromParcel(Parcel in) {
            return new HSAmountItem(in);
        }

        @Override
        public HSAmountItem[] newArray(int size) {
            return new HSAmountItem[size];
        }
    };

    @Override
    public String toString() {
        return "HSAmountItem{" +
                "shInitialQuota='" + shInitialQuota + '\'' +
                ", shRemainQuota='" + shRemainQuota + '\'' +
                ", szInitialQuota='" + szInitialQuota + '\'' +
                ", szRemainQuota='" + szRemainQuota + '\'' +
                '}';
    }

    /**
     * Leaves all four quotas null until the public fields are assigned.
     */
    public HSAmountItem() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: Shanghai initial, Shanghai
     * remaining, Shenzhen initial, Shenzhen remaining; reordering either side swaps values.
     */
    protected HSAmountItem(Parcel in) {
        shInitialQuota = in.readString();
        shRemainQuota = in.readString();
        szInitialQuota = in.readString();
        szRemainQuota = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shInitialQuota);
        dest.writeString(shRemainQuota);
        dest.writeString(szInitialQuota);
        dest.writeString(szRemainQuota);
    }
}
