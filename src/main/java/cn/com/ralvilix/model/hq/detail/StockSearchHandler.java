/*
 * Turns a search reply into a list of search entities and passes it to the callback. This happens
 * only for the reply whose tag codeFilter marks as latest, so replies to older searches are
 * dropped.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class StockSearchHandler extends ParsedResponseHandler {
    public RequestTagger codeFilter = new RequestTagger();

    public StockSearchHandler(StockSearchHandler.SearchCallback callback) {
        super(callback);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] tables) {
        if (this.codeFilter.isLatestTag(tag)) {
            StockSearchHandler.SearchCallback callback = (StockSearchHandler.SearchCallback)this.listener;
            RecordTable table = tables[0];
            ArrayList<NGridSearchEntity> entries = new ArrayList<>();
            // A first table whose status does not start with "stockdata" still calls back, with an
            // empty list.
            if (table.status.startsWith("stockdata")) {
                for(table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                    try {
                        // exchid and classid are parsed as integers, so a non-numeric value in
                        // either one leaves that row out of the results.
                        NGridSearchEntity entity = new NGridSearchEntity(table.getString("name"), table.getString("code"),
                                Integer.valueOf(Integer.parseInt(table.getString("exchid"))),
                                Integer.valueOf(Integer.parseInt(table.getString("classid"))));
                        entity.tag = table.getString("tag");
                        entries.add(entity);
                    } catch (Exception e) {
                        // rows that cannot be parsed are skipped
                    }
                }
            }

            callback.onResults(entries);
        }
    }

    public interface SearchCallback extends ParsedResponseHandler.ParsedResponseListener {
        void onResults(ArrayList<NGridSearchEntity> results);
    }
}
