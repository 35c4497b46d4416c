/*
 * Holds one period's profit figures and comparison ratios as strings; toString reads stock.label,
 * so stock must be set before it is called.
 */
package cn.com.ralvilix.assets.profit;

public final class StockProfit {
    public PeriodType stock;
    public String profit;//盈亏金额
    public String rate;//盈亏比例
    public String pkHs300Flag;//PK沪深300标记
    public String pkHs300;//跑赢 沪深300比例
    public String pkOtherCust;//跑赢其他客户的比例

    @Override
    public final String toString() {
        return "name:" + stock.label
                + ", profit:" + profit
                + ", rate:" + rate
                + ", pkHs300Flag:" + pkHs300Flag
                + ", pkHs300:" + pkHs300
                + ", pkOtherCust:" + pkOtherCust;
    }
}
