/*
 * Turns a fund search response into a SearchProductEntity and hands it to the listener.
 * handleResult first drops any response whose tag responseFilter does not report as the latest. It
 * then reads the first record table and picks a parse from the prefix of the table's status: stock
 * rows, fund rows, or a detail load. A fresh entity is built on every call, so nothing carries
 * over between responses.
 */
package cn.com.ralvilix.search.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

public final class FundSearchHandler extends ParsedResponseHandler {
    public interface FundSearchListener extends ParsedResponseListener {
        void deliverFunds(SearchProductEntity products);
    }

    public FundSearchHandler(FundSearchListener listener) { super(listener);}

    public RequestTagger responseFilter = new RequestTagger();
    @Override
    public final void handleResult(String tag, RecordTable[] recordTables) {
        if (!responseFilter.isLatestTag(tag)) {
            return;
        }
        final FundSearchListener fundListener = (FundSearchListener) listener;
        // Expects at least one table; any tables after the first are ignored.
        final RecordTable table = recordTables[0];
        final SearchProductEntity entity = new SearchProductEntity();
        if (table.status.startsWith("stockdata")) {
            SearchProductEntity.StockItem item;
            entity.stockItems.clear();
            table.moveFirst();
            while (!table.isAfterLast()) {
                item = new SearchProductEntity.StockItem(table.getString("name"), table.getString("code"), table.getString("exchid"), table.getString("classid"));
                item.tag = table.getString("tag");
                entity.stockItems.add(item);
                table.moveNext();
            }
        } else if (table.status.startsWith("jjdata")) {
            entity.productItems.clear();
            table.moveFirst();
            while (!table.isAfterLast()) {
                final SearchProductEntity.ProductItem item = new SearchProductEntity.ProductItem();
                item.name = table.getString("jjmc");
                item.code = table.getString("jjdm");
                item.dispClass = table.getString("dispclass");
                item.saleSys = table.getString("salesys");
                item.netDate = table.getString("netdate");
                item.netValue = table.getString("net");
                item.changeRatio = table.getString("zdf");
                entity.productItems.add(item);
                table.moveNext();
            }
        } else if (table.status.startsWith("fndata")) {
            entity.loadDetails(table);
        }
        // A status matching none of the three prefixes still reaches the listener, as an entity
        // with nothing filled in.
        fundListener.deliverFunds(entity);
    }
}
