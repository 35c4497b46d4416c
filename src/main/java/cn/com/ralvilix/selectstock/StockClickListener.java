/*
 * Callback that the picker's host implements to receive the tapped stock.
 */
package cn.com.ralvilix.selectstock;

import cn.com.ralvilix.model.hq.StockItem;

public interface StockClickListener{
    void onStockClick(StockItem stockItem);
}
