/*
 * Describes one pledge loan product kind as built by PledgeLoanKindQuery: a code and name, plus a
 * term and a rate, each kept as a raw value and a display string. It is Parcelable, and the six
 * strings are written and read in the same fixed order, so both sides must change together.
 */
package cn.com.ralvilix.model.trade.pledge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 业务品种
 */

public final class PledgeLoanKind implements Parcelable {
    public String code; //品种代码
    public String name; //品种名称
    /**
     * termValue holds the getText form and termName the getString form of the same kindterm
     * column; rateValue and rateName pair up the same way for repointrrate.
     */
    public String termValue;
    public String termName;

    public String rateValue;
    public String rateName; // 利率

    public static final Creator<PledgeLoanKind> CREATOR = new Creator<PledgeLoanKind>() {
        public PledgeLoanKind[] newArray(final int n) {
            return new PledgeLoanKind[n];
        }

        public PledgeLoanKind createFromParcel(final Parcel source) {
            final PledgeLoanKind r = new PledgeLoanKind();

            r.code = source.readString();
            r.name = source.readString();
            r.termValue = source.readString();
            r.termName = source.readString();
            r.rateValue = source.readString();
            r.rateName = source.readString();

            return r;
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(termValue);
        parcel.writeString(termName);
        parcel.writeString(rateValue);
        parcel.writeString(rateName);
    }
}
