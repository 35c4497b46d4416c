package cn.com.ralvilix.search.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

/**
 * Turns a search response into a SearchProductEntity whose shape depends on mType: "1" gives
 * stocks, "2" gives products, "3" gives details. Any other value delivers an empty entity.
 */
public final class ProductSearchHandler extends ParsedResponseHandler {

    public interface ProductSearchListener extends ParsedResponseListener {
        void deliverProducts(SearchProductEntity products);
    }

    public ProductSearchHandler(ProductSearchListener listener) { super(listener); }

    public String mType;
    public RequestTagger responseFilter = new RequestTagger();
    StockQuoteRequest quoteRequest;

    @Override
    public final void handleResult(String tag, RecordTable[] recordTables) {
        // Responses whose tag is not the latest one issued by responseFilter are dropped, so an
        // older, slower search cannot overwrite a newer result.
        if (!responseFilter.isLatestTag(tag)) {
            return;
        }
        ProductSearchListener productListener = (ProductSearchListener) listener;
        RecordTable rs = recordTables[0];
        final SearchProductEntity entity = new SearchProductEntity();
        if ("1".equals(mType)) {
            // Each row adds "code.exchid|". For example, rows (600000, 1) and (000001, 2) give
            // "600000.1|000001.2|", trailing separator included.
            final StringBuilder sb = new StringBuilder();
            SearchProductEntity.StockItem item;
            rs.moveFirst();
            while (!rs.isAfterLast()) {
                item = new SearchProductEntity.StockItem(rs.getString("name"), rs.getString("code"), rs.getString("exchid"), rs.getString("classid"));
                item.latestPrice = NumberParser.toDouble(rs.getString("zjcj"), 0d).doubleValue();
                item.changeRatio = NumberParser.toDouble(rs.getString("zdf"), 0d).doubleValue();
                sb.append(item.code);
                sb.append(".");
                sb.append(item.exchangeId);
                sb.append("|");
                entity.stockItems.add(item);
                rs.moveNext();
            }

            // Each stock search replaces the previous quote request, so cancelRequest can only
            // reach the latest one.
            final StockQuoteRequest request = new StockQuoteRequest();
            quoteRequest = request;
            quoteRequest.codeList = sb.toString();
            quoteRequest.listener = new HqDataSource.Listener() {
                @Override
                public void onComplete() {
                    for (int i = 0; i < request.getCount(); i++) {
                        final EnumMap<QuoteField, Object> rec = request.getRow(i);
                        if (rec != null) {
                            // Quote rows are matched to items by code alone, so items sharing a
                            // code on different exchanges all take the same quote.
                            for (final SearchProductEntity.StockItem item : entity.stockItems) {
                                final String code = (String) rec.get(QuoteField.CODE);
                                if (code != null && code.equals(item.code)) {
                                    item.latestPrice = NumberParser.toDouble(rec.get(QuoteField.ZJCJ).toString(), 0d).doubleValue();
                                    item.changeRatio = NumberParser.toDouble(rec.get(QuoteField.ZDF).toString(), 0d).doubleValue();
                                    item.marketTag = rec.get(QuoteField.ZDSYMBOL).toString();
                                    // Precision falls back to 2 decimals when the field is absent
                                    // or not an integer.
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
                    // Delivers the same entity object a second time, now carrying quote prices,
                    // sign and precision.
                    productListener.deliverProducts(entity);
                }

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
            rs.moveFirst();
            while (!rs.isAfterLast()) {
                final SearchProductEntity.ProductItem item = new SearchProductEntity.ProductItem();
                item.name = rs.getString("name");
                item.code = rs.getString("code");
                item.dispClass = rs.getString("dispclass");
                item.saleSys = rs.getString("salesys");
                item.netDate = rs.getString("netdate");
                item.netValue = rs.getString("net");
                item.changeRatio = rs.getString("zdf");
                entity.productItems.add(item);
                rs.moveNext();
            }
        } else if ("3".equals(mType)) {
            entity.loadDetails(rs);
        }
        // For type "1" this first delivery still holds the prices from the search rows.
        productListener.deliverProducts(entity);
    }
}
