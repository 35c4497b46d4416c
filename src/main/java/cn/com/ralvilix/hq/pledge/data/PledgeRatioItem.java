/*
 * One ratio point, copied as strings by PledgeRatioLoader from each ratios entry.
 */
package cn.com.ralvilix.hq.pledge.data;

public final class PledgeRatioItem {
    public String ratio;
    public String date;
}
