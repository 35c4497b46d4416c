/*
 * Defines five trade business kinds as enum constants.
 */
package cn.com.ralvilix.trade;

public enum TradeBusinessType {
    XYY_BUSIINTRO,
    XYY_RULE,
    TTL_BUSIINFO,
    TTL_COUNTER,
    JZL_BUSIINFO
}
