/*
 * Declares two view callbacks: start a search, and show stock items together with a query type.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.hq.StockItem;

import java.util.ArrayList;

public interface OrderQueryView {
    void onSearch();

    void showItems(ArrayList<StockItem> items, int queryType);
}
