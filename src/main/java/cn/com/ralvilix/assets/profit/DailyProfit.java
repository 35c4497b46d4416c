/*
 * Plain holder for one day's profit figures, with the day as an int and every amount and flag kept
 * as a string.
 */
package cn.com.ralvilix.assets.profit;

/**
 * 每天的收益情况
 */
public final class DailyProfit {
    /**
     * day            日期
     * profitAmt      盈亏金额
     * profitFlag     盈亏符号类型
     * tranInAmt      当日转入金额
     * transOutAmt    当日转出金额
     */

    public int day;
    public String profitAmt;
    public String profitFlag;
    public String transInAmt;
    public String transOutAmt;
    /**
     * Not part of the toString output.
     */
    public String profitRemark;

    @Override
    public final String toString() {
        return "day:" + day + ",profitAmt=" + profitAmt + ", profitFlag=" + profitFlag + ", tranInAmt=" + transInAmt
                + ", transOutAmt=" + transOutAmt;
    }
}
