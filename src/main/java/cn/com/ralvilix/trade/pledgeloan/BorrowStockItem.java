/*
 * Holds one borrowable stock row (amount, price and a checked flag) and passes it between
 * components as a Parcelable. The valid flag is recomputed from price on every construction,
 * including unparceling, so only amount, price and checked travel through the parcel.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.os.Parcel;
import android.os.Parcelable;

public final class BorrowStockItem implements Parcelable {
    public final String amount;
    public final String price;
    final boolean valid;
    boolean checked;

    public BorrowStockItem(String amount, String price) {
        this.amount = amount;
        this.price = price;
        // valid is true only when price parses as a float above zero: "12.5" gives true, while
        // "0", "abc" or null give false because the test fails or the parse throws and is caught.
        this.valid = isValid();
        this.checked = false;
    }

    private BorrowStockItem(String amount, String price, boolean checked) {
        this.amount = amount;
        this.price = price;
        this.valid = isValid();
        this.checked = checked;
    }

    public final void setChecked(boolean checked) {
        // An invalid item can never become checked; setChecked(true) on it leaves checked false.
        this.checked = checked && valid;
    }

    private boolean isValid() {
        boolean result = false;
        try {
            result = Float.parseFloat(price) > 0;
        } catch (Exception ignored) {
        }

        return result;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in createFromParcel; checked goes out as a
        // single byte, 1 or 0.
        dest.writeString(amount);
        dest.writeString(price);
        dest.writeByte((byte) (this.checked ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public final BorrowStockItem[] newArray(int size) {
            return new BorrowStockItem[size];
        }

        @Override
        public final BorrowStockItem createFromParcel(Parcel in) {
            String amount = in.readString();
            String price = in.readString();
            boolean checked = in.readByte() != 0;
            return new BorrowStockItem(amount, price, checked);
        }
    };
}
