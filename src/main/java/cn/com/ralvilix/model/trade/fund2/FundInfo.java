package cn.com.ralvilix.model.trade.fund2;

import android.os.Parcel;
import android.os.Parcelable;

public final class FundInfo implements Parcelable {

    public String name;
    String sellFlag;
    String buyFlag;
    /** Risk disclosure signed ("1"), the suitability answer and whether the TA account is open. */
    public String isSign;
    public String answer;
    public String isOpen;
    /** The request that signs the fund account agreement (empty: signed without a request). */
    public String signFuncNo;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write order is sellFlag, name, buyFlag, then the account-opening fields. createFromParcel must read in the same order, or
        // the values land in the wrong fields.
        dest.writeString(sellFlag);
        dest.writeString(name);
        dest.writeString(buyFlag);
        dest.writeString(isSign);
        dest.writeString(answer);
        dest.writeString(isOpen);
        dest.writeString(signFuncNo);
    }

    public static final Creator<FundInfo> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            FundInfo info = new FundInfo();
            info.sellFlag = source.readString();
            info.name = source.readString();
            info.buyFlag = source.readString();
            info.isSign = source.readString();
            info.answer = source.readString();
            info.isOpen = source.readString();
            info.signFuncNo = source.readString();
            return info;
        }

        @Override
        public final Object[] newArray(int size) {
            return new FundInfo[size];
        }
    };

    /**
     * A flag counts as set only when it equals "1"; null means not allowed.
     */
    public final boolean isSellable() {
        return sellFlag != null && sellFlag.equals("1");
    }

    /** The fund's TA account is not open yet: a fixed investment opens it first. */
    public final boolean isSmartAccount() {
        return isOpen != null && !isOpen.equals("1");
    }

    /** The risk disclosure of the account opening is not signed yet. */
    public final boolean isSmartAccountPending() {
        return isSign != null && !isSign.equals("1");
    }

    public final boolean isBuyable() {
        return buyFlag != null && buyFlag.equals("1");
    }
}
