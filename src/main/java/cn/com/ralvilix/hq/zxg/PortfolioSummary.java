/*
 * Groups the holdings of one account and market, keeping their summed daily profit and market
 * value in a Totals object that setHoldings rebuilds from scratch on every call.
 */
package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.Currency;

import java.util.ArrayList;

/**
 * 一组持仓及其盈亏、市值合计。
 */
public final class PortfolioSummary {

    /** 所属账户。 */
    public LoginType account;

    /** 所属市场。 */
    public StockMarketType market;

    /** 持仓列表。 */
    ArrayList<HoldingRecord> holdings;

    /** 盈亏和市值的总和。 */
    Totals totals;

    /** @return 第一条持仓的币种（无法识别时为人民币）; 无持仓时 null。 */
    public final Currency getCurrency() {
        if (holdings == null || holdings.size() == 0) {
            return null;
        }

        // The currency is derived from the first holding only; an id that Currency.fromId does not
        // recognize falls back to RMB.
        Currency cur = Currency.fromId(holdings.get(0).position.costPrice);
        return cur == null ? Currency.RMB : cur;
    }

    /** 设置持仓列表并重新计算总计（盈亏和市值）。 */
    public final void setHoldings(ArrayList<HoldingRecord> newData) {
        holdings = newData;
        // A fresh Totals is made even for a null or empty list, so totals then read zero rather
        // than the previous sums.
        totals = new Totals();
        if (holdings == null || holdings.size() == 0) {
            return;
        }

        for (HoldingRecord holding : holdings) {
            totals.profit = totals.profit.add(holding.getDailyProfit());
            totals.marketValue = totals.marketValue.add(holding.getMarketValue());
        }
    }
}
