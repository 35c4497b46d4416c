package cn.com.ralvilix.trade.sharetransfer;

/**
 * Names every share transfer screen, from the main menu to the prestock queries.
 */
public enum ShareTransferScreen {
    Main,
    Buy,
    Sell,
    AuctionBuy,
    AuctionSell,
    Cancel,
    OrderQuery,
    BargainQuery,
    ShareHq,
    PrestockDecl,
    PrestockBargain
}
