/*
 * One overview entry, filled by PledgeOverviewHandler from JSON strings.
 */
package cn.com.ralvilix.hq.pledge.data;

public final class PledgeOverViewItem {

    public String allStkNum;
    public String ratio;
    public String date;
}
