/*
 * Declares a single callback, onRefresh, which takes no arguments and returns nothing.
 */
package cn.com.ralvilix.hq.detail;

public interface StockDetailRefreshListener {
    void onRefresh();
}
