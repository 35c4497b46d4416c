/*
 * Serves as the row type for the repay query, confirm and result requests, and can cross Android
 * components as a Parcelable. Each request fills only the fields its reply carries, so the rest
 * stay null and are written as null strings.
 */
package cn.com.ralvilix.model.trade.pledge;

import android.os.Parcel;
import android.os.Parcelable;

public final class RepayDetail implements Parcelable {
    public String contractNo;
    public String trdMarketCode;
    public String stockCode;
    public String secName;
    public String underlyingQty;
    public String buybackAmt;
    public String market;
    public String result;
    public String remark;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contractNo);
        dest.writeString(this.trdMarketCode);
        dest.writeString(this.stockCode);
        dest.writeString(this.secName);
        dest.writeString(this.underlyingQty);
        dest.writeString(this.buybackAmt);
        dest.writeString(this.market);
        dest.writeString(this.result);
        dest.writeString(this.remark);
    }

    public static final Parcelable.Creator<RepayDetail> CREATOR = new Parcelable.Creator<RepayDetail>() {
        @Override
        public final RepayDetail[] newArray(int size) {
            return new RepayDetail[size];
        }

        @Override
        public final RepayDetail createFromParcel(Parcel source) {
            // Null strings come back as null, so a partly filled row survives a round trip
            // unchanged.
            RepayDetail item = new RepayDetail();
            item.contractNo = source.readString();
            item.trdMarketCode = source.readString();
            item.stockCode = source.readString();
            item.secName = source.readString();
            item.underlyingQty = source.readString();
            item.buybackAmt = source.readString();
            item.market = source.readString();
            item.result = source.readString();
            item.remark = source.readString();
            return item;
        }
    };
}
