/*
 * Callback that receives a single loaded stock position record.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.trade.StockPosition;

public interface TradeRecordCallback {
    void onRecordLoaded(StockPosition record);
}
