/*
 * One pledge record as parsed by PledgeStockFetcher, with every value kept as the raw JSON string;
 * postStr is sent back as the paging key for the next page.
 */
package cn.com.ralvilix.hq.pledge.data;

public final class PledgeHolderInfo {

    public String holderName;
    public String annDate;
    public String market;
    public String marketValue;
    public String pledgeBgDate;
    public String pledgeBgPrice;
    public String pledgeEndDate;
    public String pledgeEndPrice;
    public String pledgor;
    public String postStr;
    public String shares;
    public String shrRatio;
    public String stockCode;
    public String stockName;
    public String totalShrRatio;
}
