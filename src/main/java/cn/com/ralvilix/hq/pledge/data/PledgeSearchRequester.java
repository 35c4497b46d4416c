/*
 * Converts a stock search reply into StockItem objects for a RequesterCallback. handleResult drops
 * tokens that the public tagger's isLatestTag rejects. It then walks the first table row by row
 * with its cursor.
 */
package cn.com.ralvilix.hq.pledge.data;

import java.util.ArrayList;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

public final class PledgeSearchRequester extends ParsedResponseHandler {

    public RequestTagger tagger;

    public PledgeSearchRequester(RequesterCallback requesterCallback) {
        super(requesterCallback);
        tagger = new RequestTagger();
    }

    @Override
    public final void handleResult(String token, RecordTable[] recordTables) {
        if (!tagger.isLatestTag(token)) {
            return;
        }
        RequesterCallback callback = (RequesterCallback) listener;
        // Only the first table is read, with no length or error check.
        RecordTable searchRecord = recordTables[0];
        ArrayList<StockItem> pledgeStocks = new ArrayList<>();
        searchRecord.moveFirst();
        while (!searchRecord.isAfterLast()) {
            StockItem pledgeStock = new StockItem();
            pledgeStock.stockCode = searchRecord.getString("stkcode");
            pledgeStock.stockName = searchRecord.getString("stkname");
            try {
                pledgeStock.exchangeId = Integer.parseInt(searchRecord.getString("exchid"));
                pledgeStock.classId = Integer.parseInt(searchRecord.getString("classid"));
                // A row whose exchid or classid is not an integer is skipped, because add comes
                // after both parses.
                pledgeStocks.add(pledgeStock);
            } catch (Exception ignore) {
            }
            // This step is outside the try, so the cursor advances even after a skipped row;
            // inside it, a failing row would repeat forever.
            searchRecord.moveNext();
        }
        callback.onStocks(pledgeStocks);
    }

    public interface RequesterCallback extends ParsedResponseListener {
        void onStocks(ArrayList<StockItem> items);
    }
}
