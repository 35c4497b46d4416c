/*
 * Plain data holder for one trade order record: all public string fields, with no parsing or
 * validation.
 */
package cn.com.ralvilix.model.bulletin;

public final class TradeRecord {
    public String orderId;
    public String orderType;
    // 证劵名称
    public String stockName;
    // 证券代码
    public String stockCode;
    public String date;
    public String status;
    public String amount;
    public String price;
    public String reason;
}
