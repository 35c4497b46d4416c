/*
 * Holder for one buy or sell row: stock, precision, latest and close price, and flag.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;

public final class BuySellEntry {
    public StockItem stock;
    public String precision;
    public String latestPrice;
    public String closePrice;
    public String bsFlag;
}
