/*
 * Parses a product search response into a SearchProductEntity, choosing the parse by mType rather
 * than by the table's status: "1" for stock rows, "2" for product rows, "3" for a detail load.
 * Stale responses are dropped through responseFilter's tag check before anything is read. Stock
 * results also start a live quote request whose callback updates the same entity in place.
 * quoteRequest keeps the latest such request so a caller can cancel it.
 */
package cn.com.ralvilix.search.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class ProductSearchHandler extends ParsedResponseHandler {

    public interface ProductSearchListener extends ParsedResponseListener {
        void deliverProducts(SearchProductEntity products);
    }

    public ProductSearchHandler(ProductSearchListener listener) { super(listener); }

    /**
     * Must be set before a response arrives; a null or unknown value skips every branch and
     * delivers an empty entity.
     */
    public String mType;
    public RequestTagger responseFilter = new RequestTagger();
    /**
     * Package-visible so ProductSearchViewModel can cancel it; each new stock result replaces it.
     */
    StockQuoteRequest quoteRequest;

    @Override
    public final void handleResult(String tag, RecordTable[] recordTables) {
        if (!responseFilter.isLatestTag(tag)) {
            return;
        }
        ProductSearchListener productListener = (ProductSearchListener) listener;
        RecordTable table = recordTables[0];
        final SearchProductEntity entity = new SearchProductEntity();
        if ("1".equals(mType)) {
            // Collects "code.exchangeId|" for every row, e.g. rows 600000 on exchange 1 and 000001
            // on exchange 2 give "600000.1|000001.2|", trailing separator included.
            final StringBuilder sb = new StringBuilder();
            SearchProductEntity.StockItem item;
            table.moveFirst();
            while (!table.isAfterLast()) {
                item = new SearchProductEntity.StockItem(table.getString("name"), table.getString("code"), table.getString("exchid"), table.getString("classid"));
                // Search-time prices are parsed with 0 as the fallback, so the first delivery
                // already has values before live quotes arrive.
                item.latestPrice = NumberParser.toDouble(table.getString("zjcj"), 0d).doubleValue();
                item.changeRatio = NumberParser.toDouble(table.getString("zdf"), 0d).doubleValue();
                sb.append(item.code);
                sb.append(".");
                sb.append(item.exchangeId);
                sb.append("|");
                entity.stockItems.add(item);
                table.moveNext();
            }

            // request is a final local so the anonymous listener reads this request; the field
            // could be reassigned by a later result.
            final StockQuoteRequest request = new StockQuoteRequest();
            quoteRequest = request;
            quoteRequest.codeList = sb.toString();
            quoteRequest.listener = new HqDataSource.Listener() {
                @Override
                public void onComplete() {
                    // Every quote row is compared with every stock item and matched on code alone,
                    // so the work grows with rows times items.
                    for (int i = 0; i < request.getCount(); i++) {
                        final EnumMap<QuoteField, Object> rec = request.getRow(i);
                        if (rec != null) {
                            for (final SearchProductEntity.StockItem item : entity.stockItems) {
                                final String code = (String) rec.get(QuoteField.CODE);
                                if (code != null && code.equals(item.code)) {
                                    item.latestPrice = NumberParser.toDouble(rec.get(QuoteField.ZJCJ).toString(), 0d).doubleValue();
                                    item.changeRatio = NumberParser.toDouble(rec.get(QuoteField.ZDF).toString(), 0d).doubleValue();
                                    item.marketTag = rec.get(QuoteField.ZDSYMBOL).toString();
                                    // Precision defaults to 2 and stays at 2 when the field is
                                    // missing or is not an integer.
                                    int precision = 2;
                                    final Object precisionValue = rec.get(QuoteField.PRECISION);
                                    if (precisionValue != null) {
                                        try {
                                            precision = Integer.parseInt(precisionValue.toString());
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    item.precision = precision;
                                }
                            }
                        }
                    }
                    // The entity passed here is the instance handed out earlier, mutated in place
                    // rather than copied.
                    productListener.deliverProducts(entity);
                }

                // Quote failures are ignored, leaving the search-time prices on the items.
                @Override
                public void onError8(String message) {

                }

                @Override
                public void onNetError6(ErrorKind errorKind) {

                }
            };
            quoteRequest.reload();
            // The entity is delivered below with the search prices and again once the quotes arrive.
        } else if ("2".equals(mType)) {
            table.moveFirst();
            while (!table.isAfterLast()) {
                final SearchProductEntity.ProductItem item = new SearchProductEntity.ProductItem();
                item.name = table.getString("name");
                item.code = table.getString("code");
                item.dispClass = table.getString("dispclass");
                item.saleSys = table.getString("salesys");
                item.netDate = table.getString("netdate");
                item.netValue = table.getString("net");
                item.changeRatio = table.getString("zdf");
                entity.productItems.add(item);
                table.moveNext();
            }
        } else if ("3".equals(mType)) {
            entity.loadDetails(table);
        }
        productListener.deliverProducts(entity);
    }
}
