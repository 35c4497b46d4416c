/*
 * Holds one reserve record. toString joins marketDesc and secuId with a space, so "A" and "123"
 * give "A 123".
 */
package cn.com.ralvilix.model.trade.impl;

public final class RestoreMoneyItem {
    public String status;
    public String market;
    public String secuId;
    public String reserveAmount;
    public String beginDate;
    public String endDate;
    public String marketDesc;

    @Override
    public final String toString() {
        return marketDesc + " " + secuId;
    }
}
