/*
 * Caller-filled order fields that submitOrder writes into request keys. price and remark are sent
 * only when non-empty.
 */
package cn.com.ralvilix.model.trade.stock2;

public final class StockOrderParams {
    public String stockCode;
    public String market;
    public String secuId;
    public String bsFlag;
    public String price;
    public String qty;
    public String remark;
}
