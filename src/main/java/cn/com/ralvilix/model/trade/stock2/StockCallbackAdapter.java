/*
 * Adapts the network ResponseCallback to a StockCallback by dispatching on the tag prefix. A
 * "query" tag yields a StockValidationInfo or a query error, and an "order" tag yields the
 * "ordersno" serial or an error. Transport errors go to onQueryResponse or onOrderResponse. A tag
 * that starts with neither prefix is ignored.
 */
package cn.com.ralvilix.model.trade.stock2;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

public final class StockCallbackAdapter implements ResponseCallback {

    public interface StockCallback {
        void onStockValidation(StockValidationInfo info);
        void onQueryResponse(ErrorKind errorKind);
        void onOrderResponse(ErrorKind errorKind);
        void onError(String errorInfo);
        void onOrderSuccess(String serialNo);
        void onQueryError(String error);
    }

    /**
     * It is checked for null only on the query-data path. onError and the order branch call it
     * directly, so it must be set before those responses arrive.
     */
    private StockCallback listener;

    public StockCallbackAdapter(StockCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // This is a prefix match, so a tag such as "queryStock" also counts as a query.
        if (tag.startsWith("query")) {
            listener.onQueryResponse(errorKind);
        } else if (tag.startsWith("order")) {
            listener.onOrderResponse(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] results) {
        if (tag.startsWith("query")) {
            if (listener == null) {
                return;
            }
            if (results.length == 0) {
                listener.onQueryError("结果解析错误");
                return;
            }
            RecordTable table = results[0];
            if (table.isError()) {
                listener.onQueryError(table.getFirstString());
                return;
            }
            // Only the code, name, market and validation type are filled here. secuId, extraInfo
            // and errorInfo stay null.
            StockValidationInfo info = new StockValidationInfo();
            info.stockCode = table.getString("stkcode");
            info.stockName = table.getString("stkname");
            info.market = table.getString("market");
            info.validationType = table.getString("validationtype");
            listener.onStockValidation(info);
        } else if (tag.startsWith("order")) {
            // Order failures go to onError, while query failures above go to onQueryError.
            if (results.length == 0) {
                listener.onError("结果解析错误");
                return;
            }
            RecordTable table = results[0];
            if (table.isError()) {
                listener.onError(table.getFirstString());
                return;
            }
            String serialNo = table.getString("ordersno");
            listener.onOrderSuccess(serialNo);
        }
    }

}
