/*
 * A/H list request: it parses rows as A/H rows, caches them by absolute position, sorts on the A/H
 * difference field and gets its count from a separate query.
 */
package cn.com.ralvilix.model.hq;

import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class StockCountRequest extends RankedStockList {

    public StockCountRequest(QuoteField sortField, SortDirection dir) {
        super(sortField, dir);
    }

    @Override
    protected void fillCache(RecordTable es, int offset) {
        int count = 0;
        es.moveFirst();
        while(!es.isAfterLast()) {
            EnumMap<QuoteField, Object> quoteInfo = new EnumMap<>(QuoteField.class);
            HqDataUtil.parseAhRow(es, quoteInfo);
            // Rows are stored at offset plus index, so a page loaded at offset 20 with 3 rows
            // fills keys 20, 21 and 22.
            cache.put(offset + count, quoteInfo);
            ++count;
            es.moveNext();
        }
    }

    @Override
    protected String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=17";
    }

    @Override
    protected String getExtra() {
        return "&sortfield=" + QuoteField.AH_DIFF.lookupName;
    }

    @Override
    public void loadCount() {
        // The count query uses function 16 with the ah kind and the market params. It is tagged
        // STOCK_COUNT, and this object receives the reply.
        String body = "&zskind=ah" + buildMarketParams();
        body = "tc_mfuncno=1100&tc_sfuncno=16" + body;
        HqRequestSender.send("STOCK_COUNT", body, this);
    }

}
