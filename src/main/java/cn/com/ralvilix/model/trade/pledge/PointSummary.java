/*
 * Holds the customer name, point level and point total, each in a Raw form from getText and a
 * plain form from getString.
 */
package cn.com.ralvilix.model.trade.pledge;

public final class PointSummary {
    public String customerName;
    public String customerNameRaw;
    public String pointLevelRaw;
    public String totalPointRaw;
    public String pointLevel;
    public String totalPoint;
}
