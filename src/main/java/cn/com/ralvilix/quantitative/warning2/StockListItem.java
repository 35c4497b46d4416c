/*
 * One row of a limit-up list, filled from a reply record by StockListTask.onData; the two Amount
 * fields stay null when unparsable.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.store.Amount;

/**
 * 涨停板列表中的股票
 */
public final class StockListItem {
    public String stockCode;
    public String stockName;
    public Amount latestPrice;
    public Amount changePercent;
    public String tag;
    public boolean installed;
    public int offset;
    public int exchangeId;
    public String ipoDate;
    public String secUid;
}
