/*
 * The constants carry no fields or methods, and ordinals follow declaration order, so inserting a
 * constant shifts the ordinal of every constant after it.
 */
package cn.com.ralvilix.model.trade.query;

/**
 * 其他查询的查询类型. 页面之间以 "querytype" 传递 (Serializable), 各查询页按它选择列表、详情和标题.
 */
public enum QueryType {
    DZD, JGD, RZRQ_DZD, RZRQ_JGD, YPC, WPC,
    SECURITY_STOCK, TARGET_STOCK, RQ_AVLLIMIT, RQ_POSITIONSEARCH, STOCK_SEARCH, WJJXSG_SEARCH,
    ETFCASH, ETFSTOCK, SPLIT, MERGE, REDEEM, TRANSFER, OLS,
    LOFSUBSCRIBE, LOFPURCHASE, LOFREDEEM, LOFSPLIT, LOFMERGE, LOFTRANS, LOFETFSH
}
