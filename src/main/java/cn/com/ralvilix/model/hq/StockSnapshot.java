/*
 * Parcelable carrier for one stock's code, name, price, status, rate, time and count, so it can be
 * passed between Android components in a Parcel.
 */
package cn.com.ralvilix.model.hq;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 股票快照数据
 */
public final class StockSnapshot implements Parcelable {
    public String stockCode;
    public String stockName;
    public String price;
    public String status;
    public String rate;
    public String time;
    public long count;

    public static final Parcelable.Creator<StockSnapshot> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new StockSnapshot[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            // Reads fields in exactly the order writeToParcel writes them: six strings, then one
            // long. Changing either side alone misaligns every later value.
            StockSnapshot snapshot = new StockSnapshot();
            snapshot.stockCode = source.readString();
            snapshot.stockName = source.readString();
            snapshot.price = source.readString();
            snapshot.status = source.readString();
            snapshot.rate = source.readString();
            snapshot.time = source.readString();
            snapshot.count = source.readLong();
            return snapshot;
        }
    };

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockCode);
        dest.writeString(this.stockName);
        dest.writeString(this.price);
        dest.writeString(this.status);
        dest.writeString(this.rate);
        dest.writeString(this.time);
        dest.writeLong(this.count);
    }
}
