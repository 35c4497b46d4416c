/*
 * Holds the outcome of a qualification check as a Parcelable: one summary string and a list of
 * per-stock items. The summary is written first and the items after it through writeTypedList, and
 * createFromParcel reads them in that order. Each item parcels stock code, result and remark in a
 * fixed order that its writer and its creator must both keep.
 */
package cn.com.ralvilix.model.trade.pledge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户机构资质核验查询
 */

public final class PledgeCheckResult implements Parcelable {
    public String summary;

    /**
     * Starts empty in the constructor, and createFromParcel fills this same list, so neither
     * construction path leaves it null.
     */
    public List<PledgeCheckItem> items;

    public PledgeCheckResult() {
        this.items = new ArrayList<>();
    }

    public final static class PledgeCheckItem implements Parcelable {
        public String stockCode;
        public String result;
        public String remark;

        public static final Creator<PledgeCheckItem> CREATOR = new Creator<PledgeCheckItem>() {
            public PledgeCheckItem[] newArray(final int n) {
                return new PledgeCheckItem[n];
            }

            public PledgeCheckItem createFromParcel(final Parcel source) {
                final PledgeCheckItem r = new PledgeCheckItem();

                r.stockCode = source.readString();
                r.result = source.readString();
                r.remark = source.readString();

                return r;
            }
        };

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeString(stockCode);
            parcel.writeString(result);
            parcel.writeString(remark);
        }
    }

    public static final Creator<PledgeCheckResult> CREATOR = new Creator<PledgeCheckResult>() {
        public PledgeCheckResult[] newArray(final int n) {
            return new PledgeCheckResult[n];
        }

        public PledgeCheckResult createFromParcel(final Parcel source) {
            final PledgeCheckResult r = new PledgeCheckResult();

            r.summary = source.readString();
            // Reads the count that writeTypedList wrote and fills the empty list in place, so it
            // must follow the summary read above.
            source.readTypedList(r.items, PledgeCheckItem.CREATOR);

            return r;
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(summary);
        parcel.writeTypedList(items);
    }
}
