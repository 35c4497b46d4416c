/*
 * Carries one order's stock, account, price and status details between Android components as a
 * Parcelable. writeToParcel and createFromParcel must stay in step, handling the same fields in
 * the same order with the same types. That order differs from the declaration order, since
 * orderType follows marketType. A new field needs its write and its read at the same position on
 * both sides; otherwise every later value is read from the wrong slot.
 */
package cn.com.ralvilix.trade.quickorder;

import android.os.Parcel;
import android.os.Parcelable;

final public class QuickOrderInfo implements Parcelable {
    public String stockCode;
    public String stockName;
    public int marketType;
    public String accountCode;
    public String exchangeCode;
    public int priceType;
    public int precision;
    public int sideFlag;
    public int orderType;
    public String orderNo;
    public int orderStatus;
    public String orderDate;
    public String orderTime;

    @Override
    public final int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeInt(marketType);
        dest.writeInt(orderType);
        dest.writeInt(priceType);
        dest.writeInt(precision);
        dest.writeString(accountCode);
        dest.writeString(exchangeCode);
        dest.writeInt(sideFlag);
        dest.writeString(orderNo);
        dest.writeInt(orderStatus);
        dest.writeString(orderDate);
        dest.writeString(orderTime);
    }

    /**
     * Android finds this creator by the name CREATOR when unparceling, and newArray supplies typed
     * arrays for parceled lists.
     */
    public static final Parcelable.Creator<QuickOrderInfo> CREATOR
            = new Parcelable.Creator<QuickOrderInfo>() {
        public final QuickOrderInfo createFromParcel(Parcel in) {
            final QuickOrderInfo result = new QuickOrderInfo();
            result.stockCode = in.readString();
            result.stockName = in.readString();
            result.marketType = in.readInt();
            result.orderType = in.readInt();
            result.priceType = in.readInt();
            result.precision = in.readInt();
            result.accountCode = in.readString();
            result.exchangeCode = in.readString();
            result.sideFlag = in.readInt();
            result.orderNo = in.readString();
            result.orderStatus = in.readInt();
            result.orderDate = in.readString();
            result.orderTime = in.readString();
            return result;
        }

        public final QuickOrderInfo[] newArray(int size) {
            return new QuickOrderInfo[size];
        }
    };

}
