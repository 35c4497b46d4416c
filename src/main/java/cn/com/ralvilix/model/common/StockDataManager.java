/*
 * Converts between the recent-stock store's items and quote rows keyed by QuoteField, so callers
 * read, add and clear the search history as rows. getHistory builds new rows on every call,
 * addHistory turns a row's four fields into strings for the store, and clearHistory hands off to
 * the store's onFinished.
 */
package cn.com.ralvilix.model.common;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.search.stock.RecentStockStore;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The stock search history as quote rows (code, name, exchange, class). It is the stocks recently
 * opened from a search, the list that the product search keeps too (RecentStockStore).
 */
public final class StockDataManager {
    private StockDataManager() {
    }

    public static ArrayList<EnumMap<QuoteField, Object>> getHistory() {
        ArrayList<EnumMap<QuoteField, Object>> rows = new ArrayList<>();
        for (SearchProductEntity.StockItem item : RecentStockStore.INSTANCE.getRecentStocks()) {
            EnumMap<QuoteField, Object> row = new EnumMap<>(QuoteField.class);
            row.put(QuoteField.CODE, item.code);
            row.put(QuoteField.NAME, item.name);
            // Exchange and class ids are held as strings. If either fails to parse as an integer,
            // the whole item is dropped, even though code and name were already put into the row.
            try {
                row.put(QuoteField.EXCHID, Integer.parseInt(item.exchangeId));
                row.put(QuoteField.CLASSID, Integer.parseInt(item.classId));
            } catch (NumberFormatException e) {
                continue;
            }
            rows.add(row);
        }
        return rows;
    }

    public static void addHistory(EnumMap<QuoteField, Object> row) {
        // String.valueOf turns a missing field into the text "null". A row without EXCHID is
        // therefore stored, but getHistory later skips it because "null" cannot be parsed.
        RecentStockStore.INSTANCE.addRecent(new SearchProductEntity.StockItem(String.valueOf(row.get(QuoteField.NAME)),
                String.valueOf(row.get(QuoteField.CODE)), String.valueOf(row.get(QuoteField.EXCHID)),
                String.valueOf(row.get(QuoteField.CLASSID))));
    }

    public static void clearHistory() {
        RecentStockStore.INSTANCE.onFinished();
    }
}
