/*
 * Result of a stock or warrant lookup. parseStockInfo fills every field as a raw string.
 */
package cn.com.ralvilix.model.trade.stock2;

public final class StockInfo {
    public String stockCode;
    public String stockName;
    public String market;
    public String secuId;
    public String maxQty;
    public String errorInfo;
    public String calcPrice;
}
