package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

public final class ProfitSummary2 {
    /**
     * "Year"       年
     * "Month"      月
     * "Day"        日
     * "PrfNum"     盈利股票只数
     * "PrfAmt"     盈利合计金额
     * "LossNum"    亏损股票只数
     * "LossAMt"    亏损合计金额
     */

    public String year;
    public String month;
    public String day;
    public String profitNum;
    public String profitAmt;
    public String lossNum;
    /**
     * Filled from the response key spelled "LossAMt".
     */
    public String lossAmt;

    /**
     * Both record lists stay null when the response has no array for them.
     */
    public ArrayList<StockProfitItem> profitRecords;
    public ArrayList<StockProfitItem> lossRecords;

    @Override
    public final String toString() {
        // profitAmt and the record lists are left out.
        return "year:"+year+ ", month:"+month+ ", day:"+day+ ", profitNum:"+profitNum+ ", lossNum="+lossNum+ ", lossAmt:"+lossAmt;
    }
}
