/*
 * Holds one stock holding row for the trading screens and passes it between Android components as
 * a Parcelable. Identity comes from the stock code plus holdFlag, and equals and hashCode both use
 * these two fields, so collections treat two rows with the same code but different flags as
 * separate entries. writeToParcel and CREATOR write and read all nineteen fields in one fixed
 * order, which differs from the declaration order. The three board checks classify the row by
 * matching boardType against market types.
 */
package cn.com.ralvilix.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.ralvilix.model.StockMarketType;

public class StockPosition implements Parcelable {
    public int holdFlag;
    public String secuid;
    public String stockCode;
    public String stockName;
    public String exchangeCode;
    public String boardType;
    public long quantity;
    public long availableQuantity;
    public String costPrice;
    public String marketValue;
    public String lastPrice;
    public String profit;
    public String costBasis;
    public String frozenQuantity;
    public String todaySell;
    public String todayBuy;
    public String remark;
    public int sortIndex;
    public String extra;

    public StockPosition() {
    }

    /**
     * Builds a key-only instance holding just the two fields that equals and hashCode read, e.g.
     * for lookups in a list or set of positions.
     */
    public StockPosition(String stockCode, int holdFlag) {
        this.stockCode = stockCode;
        this.holdFlag = holdFlag;
    }

    /**
     * Only stockCode and holdFlag are compared. ("600000", 0) and ("600000", 1) are unequal, while
     * two rows with the same code and flag match whatever their prices or quantities.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StockPosition) {
            StockPosition p = (StockPosition) o;
            if (stockCode == null) return false;
            return stockCode.equals(p.stockCode) && (holdFlag == p.holdFlag);
        }
        return false;
    }

    /**
     * Combines the same two fields as equals so that equal positions hash alike: the code's hash
     * times 31, plus holdFlag.
     */
    @Override
    public int hashCode() {
        return 31 * (stockCode == null ? 0 : stockCode.hashCode()) + holdFlag;
    }

    public final static Creator<StockPosition> CREATOR = new Creator<StockPosition>() {
        @Override
        public StockPosition[] newArray(int size) {
            return new StockPosition[size];
        }

        @Override
        public StockPosition createFromParcel(Parcel source) {
            StockPosition stockPosition = new StockPosition();
            stockPosition.stockCode = source.readString();
            stockPosition.exchangeCode = source.readString();
            stockPosition.boardType = source.readString();
            stockPosition.stockName = source.readString();
            stockPosition.secuid = source.readString();
            stockPosition.quantity = source.readLong();
            stockPosition.availableQuantity = source.readLong();
            stockPosition.costPrice = source.readString();
            stockPosition.marketValue = source.readString();
            stockPosition.lastPrice = source.readString();
            stockPosition.profit = source.readString();
            stockPosition.costBasis = source.readString();
            stockPosition.frozenQuantity = source.readString();
            stockPosition.todayBuy = source.readString();
            stockPosition.holdFlag = source.readInt();
            stockPosition.sortIndex = source.readInt();
            stockPosition.todaySell = source.readString();
            stockPosition.remark = source.readString();
            stockPosition.extra = source.readString();
            return stockPosition;
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with createFromParcel; a field inserted here must be read at the
     * same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockCode);
        dest.writeString(exchangeCode);
        dest.writeString(boardType);
        dest.writeString(stockName);
        dest.writeString(secuid);
        dest.writeLong(quantity);
        dest.writeLong(availableQuantity);
        dest.writeString(costPrice);
        dest.writeString(marketValue);
        dest.writeString(lastPrice);
        dest.writeString(profit);
        dest.writeString(costBasis);
        dest.writeString(frozenQuantity);
        dest.writeString(todayBuy);
        dest.writeInt(holdFlag);
        dest.writeInt(sortIndex);
        dest.writeString(todaySell);
        dest.writeString(remark);
        dest.writeString(extra);
    }

    /**
     * True when boardType matches SH_A, SH_B, SZ_A or SZ_B and the code does not begin with 519.
     * stockCode must be non-null here because startsWith is called on it.
     */
    public final boolean isMainBoard() {
        return (StockMarketType.SH_A.matchesCode(boardType) ||
                StockMarketType.SH_B.matchesCode(boardType) ||
                StockMarketType.SZ_A.matchesCode(boardType) ||
                StockMarketType.SZ_B.matchesCode(boardType)) &&
                        !stockCode.startsWith("519");
    }

    public final boolean isConnectBoard() {
        return StockMarketType.HGT.matchesCode(boardType) ||
                StockMarketType.SGT.matchesCode(boardType);
    }

    public final boolean isThirdBoard() {
        return StockMarketType.SANBAN_A.matchesCode(boardType) ||
                StockMarketType.SANBAN_B.matchesCode(boardType);
    }
}
