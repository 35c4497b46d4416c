/*
 * Holds one product's buy details as read from a single reply row, kept as strings or as KeyValue
 * pairs of description and value.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.paging.KeyValue;

public final class ProductDetail {
    public String productCode;
    public String productName;
    public KeyValue ghDays;
    public KeyValue lastRate;
    public String bondAvailableAmt;
    public String buyUnit;
    public String buyUnitDesc;
    public String secuId;
    public String market;
    public String maxStockQty;
    public String fundAvailable;
    String autoBuyFlag;
    public String contMaxDays;

    /**
     * True only for the exact string "1"; null or any other value counts as off.
     */
    public final boolean isAutoBuy() {
        return autoBuyFlag != null && autoBuyFlag.equals("1");
    }
}
