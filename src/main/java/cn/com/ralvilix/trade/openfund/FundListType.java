package cn.com.ralvilix.trade.openfund;

/**
 * Kind of fund list, where the trailing comment on each constant names its business.
 */
public enum  FundListType {
    SUBSCRIBELIST,    // 认购
    PURCHASELIST,     // 申购
    FIXEDINVESTMENTLIST,  // 定投申请
    ROLLINLIST          // 转入
}
