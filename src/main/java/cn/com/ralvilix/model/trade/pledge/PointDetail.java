/*
 * Plain holder for one points detail row, filled by PointQuery from its custjfmx table.
 */
package cn.com.ralvilix.model.trade.pledge;

public final class PointDetail {
    public String accumPointDate;
    public String occurDate;
    public String childType;
    public String accumPoint;
    public String contractNo;
}
