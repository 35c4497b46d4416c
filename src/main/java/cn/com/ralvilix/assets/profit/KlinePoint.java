/*
 * Quote point that also carries the buy and sell operations for its bar. copy builds a new point
 * with fresh Amount objects at the same precisions. The operations list is shared by reference
 * between the copy and its source.
 */
package cn.com.ralvilix.assets.profit;

import java.util.List;

import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.store.Amount;

/**
 * K线数据
 */

public final class KlinePoint extends QuotePoint implements Cloneable {
    public List<SelfPortraitData.TradeOperation> operations;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Operation types are "1" for buy and "2" for sell; null or any other text counts as neither.
     */
    public static boolean isBuy(String s) {
        return (s != null && s.equals("1"));
    }

    public static boolean isSell(String s) {
        return (s != null && s.equals("2"));
    }

    /**
     * 拷贝一份kline
     */
    public KlinePoint copy() {
        KlinePoint point = new KlinePoint();
        point.date = this.date;
        point.time = this.time;
        // highPrice, lowPrice, lastPrice and openPrice must be non-null here; only prevClose is
        // checked.
        point.highPrice = new Amount(this.highPrice.floatValue(), this.highPrice.precision);
        point.lowPrice = new Amount(this.lowPrice.floatValue(), this.lowPrice.precision);
        point.lastPrice = new Amount(this.lastPrice.floatValue(), this.lastPrice.precision);
        if (this.prevClose != null) {
            point.prevClose = new Amount(this.prevClose.floatValue(), this.prevClose.precision);
        }
        point.openPrice = new Amount(this.openPrice.floatValue(), this.openPrice.precision);
        point.operations = this.operations;
        return point;
    }
}
