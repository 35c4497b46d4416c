/*
 * Pairs the two roles of a credit query screen. The presenter side adds nothing to
 * TradeDataCallback, and the view side adds onQueryInput for a typed code.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.trade.TradeCallbacks;

public interface RzrqQueryContracts {
    interface RzrqQueryPresenter extends TradeCallbacks.TradeDataCallback {
    }

    interface RzrqQueryView extends TradeCallbacks.TradeViewCallback {
        void onQueryInput(String code);
    }
}
