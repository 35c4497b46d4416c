/*
 * Carries the result of the warning-line query as a Parcelable: ordered header label/value pairs
 * plus one BorrowTrailItem per stock. writeToParcel writes the pair count, then each pair's first
 * and second string, then the item list through writeTypedList. createFromParcel reads everything
 * back in that same order. Each item writes and reads its six strings in one fixed order.
 */
package cn.com.ralvilix.model.trade.pledge;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 标的证券预警监控
 */

public final class BorrowTrailResult implements Parcelable {
    /**
     * The reference is final but the list itself can be changed. BorrowTrailCallback.onData or
     * createFromParcel fills it.
     */
    public final List<Pair<String,String>> headerPairs;

    public List<BorrowTrailItem> items;

    public BorrowTrailResult() {
        this.headerPairs = new ArrayList<>();
        this.items = new ArrayList<>();
    }

    public final static class BorrowTrailItem implements Parcelable {
        public String stockCode;
        public String market;

        public String canFinAmt;
        public String underlyingQty;
        public String warnLine;
        public String triggerLine;

        /**
         * Reads the fields in the same order writeToParcel writes them, so a change to one side
         * needs the matching change to the other.
         */
        public static final Creator<BorrowTrailItem> CREATOR = new Creator<BorrowTrailItem>() {
            public BorrowTrailItem[] newArray(final int n) {
                return new BorrowTrailItem[n];
            }

            public BorrowTrailItem createFromParcel(final Parcel source) {
                final BorrowTrailItem r = new BorrowTrailItem();

                r.stockCode = source.readString();
                r.market = source.readString();

                r.canFinAmt = source.readString();
                r.underlyingQty = source.readString();
                r.warnLine = source.readString();
                r.triggerLine = source.readString();

                return r;
            }
        };

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeString(stockCode);
            parcel.writeString(market);
            parcel.writeString(canFinAmt);
            parcel.writeString(underlyingQty);
            parcel.writeString(warnLine);
            parcel.writeString(triggerLine);
        }
    }

    public static final Creator<BorrowTrailResult> CREATOR = new Creator<BorrowTrailResult>() {
        public BorrowTrailResult[] newArray(final int n) {
            return new BorrowTrailResult[n];
        }

        public BorrowTrailResult createFromParcel(final Parcel source) {
            final BorrowTrailResult r = new BorrowTrailResult();

            // The count is read once into size before the loop, and each pair then consumes two
            // strings. For example, a count of 2 consumes four strings before the item list
            // starts. Java evaluates the constructor arguments left to right, so the first string
            // read becomes first.
            for (int i = 0, size = source.readInt(); i < size; i++) {
                final Pair<String,String> p = new Pair<String,String>(source.readString(), source.readString());
                r.headerPairs.add(p);
            }

            // Fills the empty list created by the constructor, using the count that writeTypedList
            // wrote ahead of the items.
            source.readTypedList(r.items, BorrowTrailItem.CREATOR);

            return r;
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(headerPairs.size());
        for (final Pair<String,String> p : headerPairs) {
            parcel.writeString(p.first);
            parcel.writeString(p.second);
        }
        parcel.writeTypedList(items);
    }
}
