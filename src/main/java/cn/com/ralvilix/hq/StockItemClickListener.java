package cn.com.ralvilix.hq;

import cn.com.ralvilix.model.hq.StockItem;

import java.util.ArrayList;

/**
 * Hears a stock picked from a list: its position and the whole list, so the detail page can page
 * through the others.
 */
public interface StockItemClickListener {
    void onStockSelected(int position, ArrayList<StockItem> stocks);
}
