/*
 * Holds everything a profit report detail page shows: period title and range, begin and end
 * assets, totals and transfers, benchmark and peer comparison, like and share flags, daily,
 * monthly, sector and period series as unparsed JSON arrays, a parsed security list, and the
 * best-security date, name and amount.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 盈亏报告页详情
 */
public final class ProfitDetail {
    public String title;

    public String dateRange;

    public String beginAsset;
    public String beginDate;

    public String endAsset;
    public String endDate;

    public String totalProfit;

    public String transferIn;

    public String transferOut;

    public String netTransferIn;

    public String hs300Flag;

    public String hs300Rate;

    public String csRate;

    public String thumbUpFlag;

    public String thumbUpCount;

    public String shareFlag;

    public JSONArray dailyArray;

    public JSONArray monthArray;

    public JSONArray sectorArray;

    public ArrayList<SecurityInfo> securityList;

    public String periodLabel;

    public JSONArray periodArray;

    public String maxSecDate;
    public String maxSecName;
    public String maxSecAmt;
}
