/*
 * Names the trading-record menus; the top menu sends all but Main.
 */
package cn.com.ralvilix.supermarket.tradingrecord;

public enum TradingRecordMenuItem {
    Main, OpenFund, OtcProduct, TTL, JZL, RRTB, Pledgeloan, Metal
}
