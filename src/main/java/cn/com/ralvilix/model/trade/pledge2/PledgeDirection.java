/*
 * Gives the two directions of a pledge order, made to fit the OrderType interface. getCode
 * supplies the wire value sent as bsflag, and toString supplies the display label.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.trade.stock.OrderType;

public enum PledgeDirection implements OrderType {
    IN("质押入库", "0n"),
    OUT("质押出库", "0p");

    public final String desc;
    public final String value;

    PledgeDirection(String desc, String value) {
        this.desc = desc;
        this.value = value;
    }

    @Override
    public final String getCode() {
        return value;
    }


    @Override
    public final String toString() {
        return desc;
    }

    /**
     * Both constants report themselves as price orders and as category 2, so callers treat them
     * alike apart from code and label.
     */
    @Override
    public final boolean isPriceOrder() {
        return true;
    }

    @Override
    public final int getCategory() {
        return 2;
    }
}
