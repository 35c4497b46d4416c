/*
 * Extends the monthly profit item with report-level fields: the best securities, comparison rates,
 * start and end assets, and transfer amounts, all kept as strings except the security list.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

/**
 * 投资报告基础数据
 */

public class AssetReportBase extends MonthProfitItem {
    public ArrayList<StockProfitItem> maxSecRecord;

    public String pkCsRate;
    public String shareFlag;

    public String hs300Zdf;       //沪深300涨跌幅

    public String beginAsset;
    public String endAsset;

    public String totalProfitAmt;
    public String tranInAmt;
    public String tranOutAmt;

    /**
     * Prints the inherited profit fields alongside this class's own, leaving out maxSecRecord, for
     * logging.
     */
    @Override
    public String toString() {
        return "profitAmt:" + profitAmt + ", profitRate:" + profitRate + ", pkCsRate:" + pkCsRate + ",thumbUpNum:" + thumbUpNum + ",shareFlag=" + shareFlag + ",pkHs300Flag=" + pkHs300Flag
                + ",hs300Zdf:" + hs300Zdf + ",beginAsset:" + beginAsset + ",endAsset:" + endAsset
                + ",totalProfitAmt:" + totalProfitAmt + ",tranInAmt:" + tranInAmt + ",tranOutAmt:" + tranOutAmt + ",netTransInAmt:" + netTransInAmt;
    }
}
