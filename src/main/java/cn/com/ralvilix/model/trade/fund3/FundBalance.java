/*
 * Holds one fund account's balance figures as strings so they can be passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel handle the same nine
 * fields in the same order. Adding, removing or reordering a field means changing both together;
 * otherwise every later field would be read into the wrong member.
 */
package cn.com.ralvilix.model.trade.fund3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资金余额
 */

public final class FundBalance implements Parcelable{
    public String accountNo;   // 客户号
    public String fundId;      //资金账号
    public String fundType;    //资金账号类型
    public String branchCode;  //营业部代码
    public String fundBalance; //账户余额
    public String availableBalance;  //可用余额
    public String stockValue;    //股票市值
    public String marketValue;   //总市值

    public String moneyType;  //币种

    /**
     * Rebuilds an instance by reading strings in exactly the order writeToParcel wrote them. Null
     * fields survive the round trip, because Parcel's writeString and readString carry nulls.
     */
    public static final Creator<FundBalance> CREATOR = new Creator<FundBalance>() {
        public FundBalance[] newArray(final int n) {
            return new FundBalance[n];
        }

        public FundBalance createFromParcel(final Parcel source) {
            final FundBalance bal = new FundBalance();

            bal.accountNo = source.readString();
            bal.fundId = source.readString();
            bal.fundType = source.readString();
            bal.branchCode = source.readString();
            bal.fundBalance = source.readString();
            bal.availableBalance = source.readString();
            bal.stockValue = source.readString();
            bal.marketValue = source.readString();
            bal.moneyType = source.readString();

            return bal;
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(accountNo);
        parcel.writeString(fundId);
        parcel.writeString(fundType);
        parcel.writeString(branchCode);
        parcel.writeString(fundBalance);
        parcel.writeString(availableBalance);
        parcel.writeString(stockValue);
        parcel.writeString(marketValue);
        parcel.writeString(moneyType);
    }
}
