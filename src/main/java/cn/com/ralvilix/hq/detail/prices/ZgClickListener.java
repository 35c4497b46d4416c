/*
 * Callback receiving a StockItem built from ZgView's quote data when tapped.
 */
package cn.com.ralvilix.hq.detail.prices;

import cn.com.ralvilix.model.hq.StockItem;

public interface ZgClickListener {
    void onZgClick(StockItem stockItem);
}
