/*
 * Holds the five strings that LimitQuery copies from one limit query row.
 */
package cn.com.ralvilix.model.trade.credit;

public final class LimitInfo {
    public String fundId;
    public String creditQuota;
    public String shortQuota;
    public String quotaLimit;
    public String currentLimit;
}
