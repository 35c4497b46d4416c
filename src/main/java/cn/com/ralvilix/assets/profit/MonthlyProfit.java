/*
 * Holds one month's accumulated profit and net transfer-in as strings, with per-day DailyProfit
 * records in an int-keyed SparseArray.
 */
package cn.com.ralvilix.assets.profit;

import android.util.SparseArray;

/**
 * 月收益情况
 */
public final class MonthlyProfit {

    public int year;
    public int month;
    public String amount;//月累计收益
    public String netTransIn;//月累计净转入

    public SparseArray<DailyProfit> monthlyData;//月收益详情

    @Override
    public final String toString() {
        return "year=" + year + ", month=" + month + ", amt=" + amount + ", nettransin=" + netTransIn;
    }

}
