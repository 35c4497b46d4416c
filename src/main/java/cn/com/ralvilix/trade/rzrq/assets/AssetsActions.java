/*
 * Callbacks that the assets views use to hand user actions to their host. They cover refreshing
 * the brief, detail or whole view, acting on a held position, the debt-row buttons, opening a
 * stock and showing a posting detail.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.StockPosition;

public interface AssetsActions {
    void onRefreshBrief();
    void onRefreshDetail();
    void onRefreshAll();

    void onFeeDetail(final StockPosition s);
    void onTransfer(final StockPosition s);
    void onCostInfo(final StockPosition s);

    void onRzAction1(String code, String exch);
    void onRzAction2(String code, String exch);
    void onRqAction(String code, String exch);
    void onRepayAll();
    void onCloseDebt();
    void onStockClick(StockItem stock);
    void onShowPostDetail(String posStr);
}
