/*
 * Holds one row of the product list: code, name, two description-value pairs and two balance
 * strings.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.paging.KeyValue;

public final class ProductItem {
    public String productCode;
    public String productName;
    public KeyValue ghDays;
    public KeyValue lastRate;
    public String bondAvailableAmt;
    public String bondBalanceDesc;
}
