/*
 * Pages quotes for a fixed set of stocks. setStocks copies the items and hands their
 * "code.exchangeId" list to StockPageList as codes, buildRequest asks for the codes inside the
 * current window, and parseRecords caches each returned row under "code.exchangeId". Rows not
 * fetched yet fall back to the stored code, exchange and name. Names from replies are written back
 * to the "default" FavoriteStore list.
 */
package cn.com.ralvilix.model.watchlist;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;

public class KlinePeriod extends StockPageList {

    /**
     * Extra "|"-separated codes placed before the window's codes in every request; codeFilterParts
     * is null when the filter is empty.
     */
    protected String codeFilter;
    protected ArrayList<StockItem> stocks;
    public String[] codeFilterParts;
    protected boolean pagingEnabled = true;

    /**
     * filter must not be null; an empty string turns the filter off.
     */
    public final void setCodeFilter(String filter) {
        this.codeFilter = filter;
        if (filter.length() > 0) {
            this.codeFilterParts = filter.split("\\|");
        } else {
            this.codeFilterParts = null;
        }
    }

    /**
     * Keeps its own copy so later changes to the caller's list don't alter the codes; null just
     * empties the stocks.
     */
    public final void setStocks(ArrayList<StockItem> items) {
        if (this.stocks != null) {
            this.stocks.clear();
        } else {
            this.stocks = new ArrayList<>();
        }
        if (items != null) {
            this.stocks.addAll(items);
        }
        setCodes(FavoriteStore.encodeCodes(this.stocks));
    }

    public final void disablePaging() {
        this.pagingEnabled = false;
    }

    @Override
    public EnumMap<QuoteField, Object> getRow(int position) {
        // When no quote is cached yet, builds a placeholder row from the stock and caches it under
        // the same key, so the next call finds it directly.
        EnumMap<QuoteField, Object> row = super.getRow(position);
        if (row == null) {
            StockItem item = stockAt(position);
            if (item != null) {
                row = new EnumMap<>(QuoteField.class);
                row.put(QuoteField.CODE, item.stockCode);
                row.put(QuoteField.EXCHID, Integer.valueOf(item.exchangeId));
                row.put(QuoteField.NAME, item.stockName);
                this.cache.put(item.stockCode + "." + item.exchangeId, row);
            }
        }
        return row;
    }

    /**
     * Splits codes[position] back into code and exchange and finds the equal item in stocks, so
     * its stored name is used; out-of-range positions, malformed codes and unknown stocks give
     * null.
     */
    private StockItem stockAt(int position) {
        if (position >= 0) {
            if (position < this.codes.length) {
                String[] parts = this.codes[position].split("\\.");
                if (parts.length != 2) {
                    return null;
                }
                try {
                    StockItem item = new StockItem(parts[0], Integer.parseInt(parts[1]));
                    int idx = this.stocks.indexOf(item);
                    if (idx >= 0) {
                        return this.stocks.get(idx);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return null;
    }

    @Override
    public final void buildRequest() {
        int[] window = windowRange();
        int off = window[0];
        int count = window[1];
        // The token carries the request sequence and the window start, for example "zxStock7:20".
        this.token = "zxStock" + this.requestSeq + ":" + off;
        String fields;
        // With no codes, only the filter is requested when one is set; otherwise requestUrl is
        // left unchanged.
        if (this.codes == null) {
            if (this.codeFilterParts != null) {
                fields = this.codeFilter;
                this.requestUrl = getBaseUrl() + getFieldParam() + "&code=" + fields;
            }
            return;
        }
        if (off >= this.codes.length) {
            return;
        }
        // count becomes the last index relative to off. With 10 codes, off 8 and count 5, count is
        // 1 and codes 8 and 9 are sent. Unclamped, count is reduced by one to the last index.
        if (off + count >= this.codes.length) {
            count = (this.codes.length - 1) - off;
        } else {
            count = count - 1;
        }
        // Each code is followed by "|" and the last one is cut below, so filter "X" and codes a, b
        // give "X|a|b".
        fields = this.codeFilterParts != null ? this.codeFilter + "|" : "";
        for (int i = 0; i <= count; i++) {
            fields = fields + this.codes[i + off] + "|";
        }
        if (fields.length() > 0) {
            fields = fields.substring(0, fields.length() - 1);
            this.requestUrl = getBaseUrl() + getFieldParam() + "&code=" + fields;
        }
    }

    // Returns {start, count}; with paging enabled the range extends one page around the current offset.
    protected final int[] windowRange() {
        int windowStart;
        int windowCount;
        if (this.pagingEnabled) {
            windowStart = this.mOffset - this.pageSize;
            if (windowStart < 0) {
                windowStart = 0;
            }
            // For example, mOffset 20, pageSize 10 and 100 rows give start 10 and count 30 (rows
            // 10 to 39); the end is clamped to getCount() - 1.
            windowCount = ((this.mOffset + this.pageSize) - 1) + this.pageSize;
            if (windowCount >= getCount()) {
                windowCount = getCount() - 1;
            }
            windowCount = (windowCount - windowStart) + 1;
        } else {
            windowStart = this.mOffset;
            windowCount = this.pageSize;
        }
        return new int[]{windowStart, windowCount};
    }

    @Override
    public final void parseRecords(RecordTable table) {
        table.moveFirst();
        while (!table.isAfterLast()) {
            EnumMap<QuoteField, Object> data = HqDataUtil.parseRow(table);
            // Each row must carry code, exchange and name, or toString throws.
            String code = data.get(QuoteField.CODE).toString();
            String exchId = data.get(QuoteField.EXCHID).toString();
            String name = data.get(QuoteField.NAME).toString();
            this.cache.put(code + "." + exchId, data);
            // Name changes only mark the store dirty; the single save below writes "default" once
            // for the whole reply.
            FavoriteStore.getInstance().updateStockName("default", code, name, Integer.parseInt(exchId));
            table.moveNext();
        }
        FavoriteStore store = FavoriteStore.getInstance();
        if (store.loaded && store.dirty) {
            store.dirty = false;
            store.save("default");
        }
    }
}
