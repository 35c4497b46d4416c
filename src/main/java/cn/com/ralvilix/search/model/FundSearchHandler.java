package cn.com.ralvilix.search.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.table.RecordTable;

/**
 * Unlike ProductSearchHandler, this picks the row layout from the table's status prefix, not from
 * a type field.
 */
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
        final RecordTable rs = recordTables[0];
        final SearchProductEntity entity = new SearchProductEntity();
        // "stockdata" carries stock rows with a tag column, "jjdata" carries fund rows named by
        // jjmc/jjdm, and "fndata" carries details. Any other status delivers an empty entity.
        if (rs.status.startsWith("stockdata")) {
            SearchProductEntity.StockItem item;
            entity.stockItems.clear();
            rs.moveFirst();
            while (!rs.isAfterLast()) {
                item = new SearchProductEntity.StockItem(rs.getString("name"), rs.getString("code"), rs.getString("exchid"), rs.getString("classid"));
                item.tag = rs.getString("tag");
                entity.stockItems.add(item);
                rs.moveNext();
            }
        } else if (rs.status.startsWith("jjdata")) {
            entity.productItems.clear();
            rs.moveFirst();
            while (!rs.isAfterLast()) {
                final SearchProductEntity.ProductItem item = new SearchProductEntity.ProductItem();
                item.name = rs.getString("jjmc");
                item.code = rs.getString("jjdm");
                item.dispClass = rs.getString("dispclass");
                item.saleSys = rs.getString("salesys");
                item.netDate = rs.getString("netdate");
                item.netValue = rs.getString("net");
                item.changeRatio = rs.getString("zdf");
                entity.productItems.add(item);
                rs.moveNext();
            }
        } else if (rs.status.startsWith("fndata")) {
            entity.loadDetails(rs);
        }
        fundListener.deliverFunds(entity);
    }
}
