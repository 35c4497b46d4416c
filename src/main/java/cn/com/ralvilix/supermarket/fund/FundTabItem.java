/*
 * Parcelable holder for a tab: its title, code and ProductItem2 entries, written and read back
 * through CREATOR.
 */
package cn.com.ralvilix.supermarket.fund;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

// A tab with its code and its selectable entries.
public final class FundTabItem implements Parcelable {
    /**
     * createFromParcel must read title, code and entries in the same order that writeToParcel
     * writes them; reordering either side corrupts the round trip.
     */
    public static final Creator<FundTabItem> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new FundTabItem[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            FundTabItem tabItem = new FundTabItem();
            tabItem.title = source.readString();
            tabItem.code = source.readString();
            // Entries are rebuilt with ProductItem2's class loader and replace the empty default
            // list.
            tabItem.entries = source.readArrayList(ProductItem2.class.getClassLoader());
            return tabItem;
        }
    };

    public String code;

    public List<ProductItem2> entries = new ArrayList<>();

    public String title;

    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean hasTaCode() {
        // Null-safe: a null code gives false instead of throwing.
        return code != null && code.equals("tacode");
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(code);
        dest.writeList(entries);
    }
}
