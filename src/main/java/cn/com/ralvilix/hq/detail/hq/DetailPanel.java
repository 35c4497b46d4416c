/*
 * Contract for a detail panel that binds a stock item, exposes its root view, reports its view
 * type and shows a date text.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.view.View;

import cn.com.ralvilix.model.hq.StockItem;

public interface DetailPanel {
    void bind(StockItem item);
    View getView();
    int getViewType();
    void setDateText(String date);
}
