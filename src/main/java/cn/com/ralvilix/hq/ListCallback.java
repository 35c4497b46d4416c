/*
 * Receives a stock list loaded for a group id, and later lists of changed items.
 */
package cn.com.ralvilix.hq;

import cn.com.ralvilix.model.hq.StockItem;

import java.util.ArrayList;

public interface ListCallback {
    void onListLoaded(int groupId, ArrayList<StockItem> result);
    void onListChanged(ArrayList<StockItem> updateInfos);
}
