/*
 * Carries a profit title, date, rate, like count and peer comparison rate between Android
 * components as a Parcelable.
 */
package cn.com.ralvilix.assets.profit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收益数据
 */
public final class ProfitParcel implements Parcelable {
    public String profitTitle;

    public String profitDate;

    public String profitRate;

    public String thumbUpNum;

    public String pkCsRate;

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order date, title, pkCsRate, rate, thumbUpNum.
        // createFromParcel must read them in the same order, or values land in the wrong fields.
        dest.writeString(profitDate);
        dest.writeString(profitTitle);
        dest.writeString(pkCsRate);
        dest.writeString(profitRate);
        dest.writeString(thumbUpNum);
    }

    public static final Creator<ProfitParcel> CREATOR = new Creator<ProfitParcel>() {
        @Override
        public final ProfitParcel createFromParcel(Parcel source) {
            ProfitParcel parcel = new ProfitParcel();

            parcel.profitDate = source.readString();
            parcel.profitTitle = source.readString();
            parcel.pkCsRate = source.readString();
            parcel.profitRate = source.readString();
            parcel.thumbUpNum = source.readString();

            return parcel;
        }

        @Override
        public final ProfitParcel[] newArray(int size) {
            // Parcel uses this to build typed arrays of this class.
            return new ProfitParcel[size];
        }
    };
}
