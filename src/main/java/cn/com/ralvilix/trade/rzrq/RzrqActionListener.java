/*
 * Declares six no-argument callbacks a host receives for view readiness, clicks and password
 * choices.
 */
package cn.com.ralvilix.trade.rzrq;

public interface RzrqActionListener {
    void onViewReady();

    void onStockHolderClick();

    void onGemTransferClick();

    void onTradePasswordSelected();

    void onFundPasswordSelected();
    void onRiskTestClick();
}
