/*
 * Plain holder for one month's profit figures, all kept as the raw strings from the reply.
 * toString prints every field except year.
 */
package cn.com.ralvilix.assets.profit;

/**
 * 月盈亏信息
 */
public class MonthProfitItem {
    public String year;
    public String month;
    public String profitAmt;
    public String profitRate;
    public String pkHs300Flag;
    public String thumbUpNum;
    public String netTransInAmt;

    public String toString()
    {
        return "month:" + month +  ", profitAmt:" + profitAmt + ",profitRate:" + profitRate + ",pkHs300Flag:" + pkHs300Flag + ",thumbUpNum:" + thumbUpNum + ",netTransInAmt:" + netTransInAmt;
    }
}
