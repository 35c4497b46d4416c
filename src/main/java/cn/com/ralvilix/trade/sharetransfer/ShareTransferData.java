/*
 * Carries a selected row's fields from a search page to an order page as a Parcelable holding
 * seven strings, any of which may be null.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 现货交易-查询页面选中条目后传递到报单页面的数据
 */

public final class ShareTransferData implements Parcelable {
    /**
     * 股票代码
     */
    public String stockCode;

    /**
     * 委托价格
     */
    public String price;

    /**
     * 委托数量
     */
    public String orderQty;

    /**
     * 约定号
     */
    public String confirmNum;

    /**
     * 对方席位
     */
    public String seat;

    /**
     * 跳转标志
     */
    public String gotoFlag;

    /**
     * 跳转买卖标志
     */
    public String gotoBsFlag;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(price);
        dest.writeString(orderQty);
        dest.writeString(confirmNum);
        dest.writeString(seat);
        dest.writeString(gotoFlag);
        dest.writeString(gotoBsFlag);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Raw Creator: createFromParcel builds a new instance and fills the seven fields in write
     * order, and newArray returns a typed array of the requested size.
     */
    public static final Creator<ShareTransferData> CREATOR = new Creator() {
        public final Object[] newArray(int size) {
            return new ShareTransferData[size];
        }

        public final Object createFromParcel(Parcel source) {
            ShareTransferData data = new ShareTransferData();
            data.stockCode = source.readString();
            data.price = source.readString();
            data.orderQty = source.readString();
            data.confirmNum = source.readString();
            data.seat = source.readString();
            data.gotoFlag = source.readString();
            data.gotoBsFlag = source.readString();

            return data;
        }
    };
}
