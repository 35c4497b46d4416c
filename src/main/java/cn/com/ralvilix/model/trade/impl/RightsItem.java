/*
 * Holds one rights record: status and its description, secuId, market and business name.
 */
package cn.com.ralvilix.model.trade.impl;

public final class RightsItem {
    public String status;
    public String statusDesc;
    public String secuId;
    public String market;
    public String businessName;
}
