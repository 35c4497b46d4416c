package cn.com.ralvilix.hq.detail;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;

import java.util.ArrayList;

/**
 * isTradeTabVisible is the only query here; every other method reports an event.
 */
public interface OrderActionListener {
    void onOrderAction(StockDetailHost.ClickAction action, QuickOrderInfo info);
    void onLoginStock(LoginType type, StockItem item);
    void onQuoteSelected(final String exchange, final int exchangeId, final String stockCode, final int stockType);
    void onStockAdded(StockItem item);
    void onStockRemoved(StockItem item);
    void onStockChanged(StockItem item);
    void onPageClosed();
    boolean isTradeTabVisible();
    void onLocalOrdersLoaded(ArrayList<QuickOrderLocalItem> list);
    void onTitleChanged(String title, String market);
}
