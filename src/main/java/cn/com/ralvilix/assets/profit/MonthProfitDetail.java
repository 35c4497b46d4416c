/*
 * A monthly profit report record whose text form appends year and month.
 */
package cn.com.ralvilix.assets.profit;

/**
 * 月盈亏详情
 */
public final class MonthProfitDetail extends AssetReportBase{
    public final String toString()
    {
        return super.toString() + ", year:" + year + ", month:" + month;
    }
}
