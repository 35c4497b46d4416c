/*
 * Declares the callbacks a stock detail screen gets from its order controls: order and cancel
 * actions, quote and price-level picks, condition orders, diagnosis, early warning, a menu and the
 * loaded local quick orders. It also asks whether the trade tab is visible.
 */
package cn.com.ralvilix.hq.detail;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem;
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;

import java.util.ArrayList;

public interface OrderActionListener {
    void onOrderAction(StockDetailHost.ClickAction action, QuickOrderInfo info);
    void onCancelOrder(LoginType type, StockItem item);
    void onQuoteSelected(final String buy1Price, final int buy1Zd, final String sell1Price, final int sell1Zd);
    void onConditionOrder(StockItem item);
    void onDiagnose(StockItem item);
    void onEarlyWarn(StockItem item);
    void onBeaconMenu();
    boolean isTradeTabVisible();
    void onLocalOrdersLoaded(ArrayList<QuickOrderLocalItem> list);
    void onPriceLevelSelected(String levelCode, String price);
}
