/*
 * Contract child detail pages use to forward order-related click actions to their host and to ask
 * whether quick ordering is allowed now.
 */
package cn.com.ralvilix.hq.detail;

public interface StockDetailHost {
    void onClickAction(ClickAction action);

    boolean canQuickOrder();

    enum ClickAction {
        clickCommBuy, clickCommSell, clickCommonCancel, clickCommonCondition, clickRzrqDbpBuy, clickRzrqDbpSell, clickRzrqRzBuy, clickRzrqRqSell, clickRzrqCancel, clickShareTransferBuy, clickShareTransferSell, clickBuySell, clickSellBuy
    }
}
