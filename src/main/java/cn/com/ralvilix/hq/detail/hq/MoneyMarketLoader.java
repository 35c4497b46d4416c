/*
 * Drives a MoneyMarketQuery for one fund code and reports results to a MoneyMarketCallback.
 * fetchLatest sends a count=1 request with function numbers 1100 and 28. requestIndex and
 * requestRange forward their number to the query's own request method. On each result, the first
 * table row is copied into the shared fields map before the callback receives the map and the full
 * table.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.model.hq.detail.MoneyMarketQuery;

import java.util.EnumMap;

public final class MoneyMarketLoader implements MoneyMarketQuery.Listener {

    public interface MoneyMarketCallback {
        void onResult(EnumMap<QuoteField, Object> fields, ColumnTable table);
    }

    private final MoneyMarketQuery request;
    private final MoneyMarketCallback callback;
    /**
     * Created once and reused, so every callback gets the same map with its three entries
     * overwritten.
     */
    private final EnumMap<QuoteField, Object> fields = new EnumMap<>(QuoteField.class);

    public MoneyMarketLoader(String fundCode, MoneyMarketCallback cb) {
        request = new MoneyMarketQuery(this, fundCode);
        callback = cb;
    }

    /**
     * requestIndex and requestRange both pass their argument to request.request unchanged.
     */
    public void requestIndex(int index) {
        request.request(index);
    }

    public void requestRange(int start) {
        request.request(start);
    }

    public void fetchLatest() {
        MoneyMarketQuery request = this.request;
        HqRequestSender.send("MoneyMarket", "tc_mfuncno=1100&tc_sfuncno=28&code=" + request.code + "&count=1", request);
    }

    @Override
    public void onDataReady() {
        ColumnTable table = request.table;
        // Reads row 0 only, so the table must hold at least one row when data arrives. Its key
        // becomes the publish date and its two columns become WFSY and QRNHSYL.
        fields.put(QuoteField.PUBLISH_DATE, table.getKey(0));
        fields.put(QuoteField.WFSY, table.getFirst(0));
        fields.put(QuoteField.QRNHSYL, table.getSecond(0));
        callback.onResult(fields, table);
    }
}
