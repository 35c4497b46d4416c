/*
 * Carries one stock alert's code, name, type, direction and price between Android components as a
 * Parcelable.
 */
package cn.com.ralvilix.quantitative.warning;

import android.os.Parcel;
import android.os.Parcelable;

public final class StockWarnInfo implements Parcelable {
    public String stockCode;
    public String stockName;
    public int type;
    public int direction;
    public float price;

    /**
     * An entry counts as available once a name is set, whatever the code holds.
     */
    public boolean isAvailable() {
        return stockName != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel; changing one without the
        // other shifts every later field.
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeInt(type);
        dest.writeInt(direction);
        dest.writeFloat(price);
    }

    /**
     * The raw Creator type makes both methods return Object, while newArray still builds a typed
     * StockWarnInfo array.
     */
    public static final Creator<StockWarnInfo> CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new StockWarnInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            StockWarnInfo info = new StockWarnInfo();
            info.stockCode = source.readString();
            info.stockName = source.readString();
            info.type = source.readInt();
            info.direction = source.readInt();
            info.price = source.readFloat();
            return info;
        }
    };
}
