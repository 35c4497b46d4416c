/*
 * Lists the pages of the hksc trading section, from buying and selling through queries, voting and
 * company actions to trade-right and default-market settings; the constants carry no data.
 */
package cn.com.ralvilix.trade.hksc;

public enum HkscPage {
    Main,
    Buy,
    SellLot,
    SellFraction,
    CancelOrder,
    OrderQuery,
    BargainQuery,
    RevolvingFundQuery,
    DebtQuery,
    NonSettlementDetail,
    DeliveryOrder,
    StatementQuery,
    PortfolioCost,
    ExchangeRateQuery,

    SpreadQuery,
    TargetStockQuery,
    LimitQuery,
    TransactionCalendar,

    // Vote
    Vote,
    VoteQuery,

    // Company Action
    CompanyActionDeclaration,
    CompanyActionQuery,
    CompanyActionCancel,
    clickNotificationQuery,

    TradeRightSetting,
    TradeRightQuery,
    DefaultMarketSetting
}
