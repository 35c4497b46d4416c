/*
 * Holds one stock's limit-up query result, filled field by field from the reply columns.
 * changeRate stays null when the change value cannot be parsed.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.store.Amount;

public final class LimitUpStock {
    public String stockCode;
    public String stockName;
    public String exchangeId;
    public String precision;
    public String priceUnit;
    public String lowQty;
    public String currentPrice;
    public Amount changeRate;
    public String unit;
    public String secuId;
    public String market;
    public String maxQty;
    public String errorInfo;
}
