/*
 * One holder ranking row from PledgeRankLoader; postStr keys the next page.
 */
package cn.com.ralvilix.hq.pledge.data;

public final class PledgeHolderItem {

    public String holderName;
    public String postStr;
    public String shares;
    public String shrRatio;
    public String totalShrRatio;
}
