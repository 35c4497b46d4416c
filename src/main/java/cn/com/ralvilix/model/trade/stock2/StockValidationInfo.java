/*
 * Holds a stock validation result. StockCallbackAdapter fills only the code, name, market and
 * validation type.
 */
package cn.com.ralvilix.model.trade.stock2;

public final class StockValidationInfo {
    public String secuId;
    public String market;
    public String validationType;
    public String extraInfo;
    public String stockCode;
    public String stockName;
    public String errorInfo;
}
