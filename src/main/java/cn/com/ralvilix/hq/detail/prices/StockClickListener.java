/*
 * Callback receiving the StockItem of a tapped related stock entry.
 */
package cn.com.ralvilix.hq.detail.prices;

import cn.com.ralvilix.model.hq.StockItem;

public interface StockClickListener {
    void onStockClick(StockItem stockItem);
}
