/*
 * One stock's code, name, profit amount and rate, all kept as strings; ProfitRankRequest stores
 * lists of these as a summary's profit and loss records.
 */
package cn.com.ralvilix.assets.profit;

public final class StockProfitItem {
    /**
     * code          股票代码
     * name          股票名称
     * profitAmt     盈亏金额
     * rate          盈亏比例
     */
    public String code;
    public String name;
    public String profitAmt;
    public String rate;

    @Override
    public final String toString() {
        return "code:" + code
                + ", name:" + name
                + ", profitAmt:" + profitAmt
                + ", rate:" + rate;
    }
}
