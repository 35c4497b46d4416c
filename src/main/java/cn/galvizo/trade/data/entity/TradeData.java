// What an order page hands on as its own page data (getPageData of the confirmation and intent
// transfer pages); they are opened with an order type or a map of the order and hand none on yet.
package cn.galvizo.trade.data.entity;

public class TradeData {
}
