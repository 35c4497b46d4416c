package cn.com.ralvilix.model.trade.stock;

import java.io.Serializable;

/**
 * Plain Serializable holder; every field is public, and nothing here checks or fills it.
 */
public final class StockDetail implements Serializable{
	public String market;
    public String stockCode;
    public String stockName;
    public boolean enabled;
    public String errorInfo;
    /** The order number (ordersno) of a line that was placed. */
    public String orderNo;
}
