/*
 * Holds one buyback or pledge row as plain string fields, and can be passed between Android
 * components as a Parcelable. Every field goes into the parcel as a string, including null ones,
 * and CREATOR reads them back in the same order.
 */
package cn.com.ralvilix.model.trade.pledge;

import android.os.Parcel;
import android.os.Parcelable;

public final class BuybackRecord implements Parcelable {
    public String contractNo;
    public String stockCode;
    public String secName;
    public String secType;
    public String market;
    public String quantity;
    public String amount;
    public String tradeDate;
    public String remark;
    /** A pledgeable stock's pledge rate, most loan, and most and least quantity to pledge. */
    public String pledgeRate;
    public String maxLoan;
    public String maxPledge;
    public String minPledge;

    @Override
    public final int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contractNo);
        dest.writeString(this.stockCode);
        dest.writeString(this.secName);
        dest.writeString(this.secType);
        dest.writeString(this.market);
        dest.writeString(this.quantity);
        dest.writeString(this.amount);
        dest.writeString(this.tradeDate);
        dest.writeString(this.remark);
        dest.writeString(this.pledgeRate);
        dest.writeString(this.maxLoan);
        dest.writeString(this.maxPledge);
        dest.writeString(this.minPledge);
    }

    public static final Creator<BuybackRecord> CREATOR = new Creator<BuybackRecord>() {
        @Override
        public final BuybackRecord[] newArray(int size) {
            return new BuybackRecord[size];
        }

        @Override
        public final BuybackRecord createFromParcel(Parcel src) {
            // Builds an empty record and fills it field by field. Parcel.readString returns null
            // where null was written, so a field left null on write comes back null.
            BuybackRecord record = new BuybackRecord();
            record.contractNo = src.readString();
            record.stockCode = src.readString();
            record.secName = src.readString();
            record.secType = src.readString();
            record.market = src.readString();
            record.quantity = src.readString();
            record.amount = src.readString();
            record.tradeDate = src.readString();
            record.remark = src.readString();
            record.pledgeRate = src.readString();
            record.maxLoan = src.readString();
            record.maxPledge = src.readString();
            record.minPledge = src.readString();
            return record;
        }
    };
}
