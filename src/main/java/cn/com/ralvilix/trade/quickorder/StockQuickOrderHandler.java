/*
 * Same quick order handler, except that its query helper is a TransferCancelPrefix instead of a
 * TodayOrderQuery.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.trade.key.TransferCancelPrefix;

final public class StockQuickOrderHandler
        extends QuickOrderHandler{

    public StockQuickOrderHandler(QuickQueryView listener) {
        super(listener);
    }

    @Override
    protected final void createStockHandler() {
        this.stockHandler = new TransferCancelPrefix(this);
    }
}
