/*
 * Describes one shareholder account: its id, market code and display name, sequence number, three
 * spare strings and account number. It can be passed between Android components as a Parcelable.
 */
package cn.com.ralvilix.model.account;

import android.os.Parcel;
import android.os.Parcelable;

public class StockHolder implements Parcelable {

    /**
     * 股东代码
     */
    public String secuid;

    /**
     * market
     */
    public String market;

    /**
     * 股东市场名称（显示用）
     */
    public String marketName;

    /**
     * Filled from the secuseq column by StockHolderQuery.parseHolders; the value "0" marks the
     * holder as disabled.
     */
    public String seqNo;

    public String extra1;

    public String extra2;

    public String extra3;

    public String accountNo;

    /**
     * seqNo must be set; a null seqNo throws a NullPointerException here.
     */
    public final boolean isDisabled() {
        return seqNo.equals("0");
    }

    @Override
    public String toString() {
        // Joins the two strings with no separator: marketName "沪A" and secuid "A01" give "沪AA01".
        return marketName + secuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field order, with marketName before market, and must
        // stay identical to the read order in createFromParcel.
        dest.writeString(secuid);
        dest.writeString(marketName);
        dest.writeString(market);
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeString(seqNo);
        dest.writeString(accountNo);
    }

    public static final Creator<StockHolder> CREATOR = new Creator<StockHolder>() {
        @Override
        public StockHolder createFromParcel(Parcel source) {
            StockHolder out = new StockHolder();
            out.secuid = source.readString();
            out.marketName = source.readString();
            out.market = source.readString();
            out.extra1 = source.readString();
            out.extra2 = source.readString();
            out.extra3 = source.readString();
            out.seqNo = source.readString();
            out.accountNo = source.readString();
            return out;
        }

        @Override
        public StockHolder[] newArray(int size) {
            return new StockHolder[size];
        }
    };
}
