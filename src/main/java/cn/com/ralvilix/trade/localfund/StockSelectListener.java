/*
 * Receives a selected stock as its code and secuid pair.
 */
package cn.com.ralvilix.trade.localfund;

public interface StockSelectListener {

    void onStockSelected(String code, String secuid);
}
