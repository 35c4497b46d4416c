/*
 * Drives a credit stock order in two steps. First, setStock fixes the code and exchange, and
 * queryStockMaxAmount fetches quote data, order details and the market. Then submitOrder sends the
 * order with that market. setStock clears market, and only a max amount reply without an error
 * table refills it. Submitting before that reply therefore sends an empty market. Replies are
 * split by the tags "QueryStockMaxAmount" and "StockOrder", and other tags are ignored.
 */
package cn.com.ralvilix.model.trade.credit;

import android.os.SystemClock;
import android.util.Pair;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeFieldParser;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;

public final class StockOrder implements ResponseCallback {
    protected StockOrderListener callback;
    /**
     * Set by setStock and read by both requests. stockCode is written as-is, so setStock must come
     * first or the URL carries "null".
     */
    protected String stockCode;
    protected String exchangeId;
    /**
     * Filled from the max amount reply and sent with the order.
     */
    protected String market;

    public interface StockOrderListener {
        void onHqDataLoaded(EnumMap<QuoteField, Object> result);
        void onMaxAmountResponse(ErrorKind kind);
        void onOrderResponse(ErrorKind kind);
        void onOrderError(String errMsg);
        void onStockOrderError(String errMsg);
        void onOrderRejected(String errMsg, ArrayList<Pair<String, String> > selection);
        void onOrderDetailLoaded(EnumMap<TradeField, String> result);
        void onOrderNumberLoaded(String orderNo);
    }

    public StockOrder(StockOrderListener listener) {
        callback = listener;
    }

    /**
     * base is a query-string fragment placed after the function numbers, and creditflag=3 and
     * version=2 are fixed. Unlike the order, this goes through requestCached.
     */
    public final void queryStockMaxAmount(String base) {
        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=508&" + base + "&creditflag=3";
        requestUrl += "&stkcode=" + stockCode;
        // A null exchange id becomes an empty exchid rather than the text "null".
        requestUrl += "&exchid=" + (exchangeId != null ? exchangeId : "");
        requestUrl += "&version=2";
        EnoRequests.requestCached("QueryStockMaxAmount", requestUrl, this);
    }

    /**
     * Here base becomes the qty parameter, while params is appended as a query-string fragment
     * right after the function numbers.
     */
    public final void submitOrder(String base, String secuid, String params) {
        StringBuilder requestUrl = new StringBuilder("tc_mfuncno=1400&tc_sfuncno=510");
        requestUrl.append("&").append(params);
        requestUrl.append("&bsflag=0w&creditflag=3");
        requestUrl.append("&qty=").append(base);
        requestUrl.append("&stkcode=").append(stockCode);
        requestUrl.append("&market=").append(market);
        // secuid is optional and is left out when null.
        if (secuid != null) {
            requestUrl.append("&secuid=").append(secuid);
        }
        // Milliseconds since boot from SystemClock.elapsedRealtime are added as ordertime.
        requestUrl.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        EnoRequests.requestUncached("StockOrder", requestUrl.toString(), this);
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        switch (flag) {
            case "QueryStockMaxAmount":
                callback.onMaxAmountResponse(kind);
                break;
            case "StockOrder":
                callback.onOrderResponse(kind);
                break;
        }
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        switch (flag) {
            case "QueryStockMaxAmount":
                // An empty reply goes to onStockOrderError with a fixed message.
                if (data.length == 0) {
                    callback.onStockOrderError("结果解析错误");
                    return;
                }
                RecordTable rt = data[0];
                // One reply can hold several tables, and each is sorted by status into "hq.zx",
                // "selection" or "error". If a status repeats, the last table wins, and any other
                // status is skipped.
                RecordTable rt_hq = null, rt_sel = null, rt_err = null;
                for (RecordTable t : data) {
                    switch (t.status) {
                        case "hq.zx":
                            rt_hq = t;
                            break;
                        case "selection":
                            rt_sel = t;
                            break;
                        case "error":
                            rt_err = t;
                            break;
                    }
                }

                // onHqDataLoaded is called on every non-empty reply before any error is reported.
                // It receives an empty map when no "hq.zx" table arrived.
                EnumMap<QuoteField, Object> hq = new EnumMap<>(QuoteField.class);
                if (rt_hq != null) {
                    HqDataUtil.fillRow(rt_hq, hq);
                }
                callback.onHqDataLoaded(hq);

                ArrayList<Pair<String, String> > selection = null;
                if (rt_sel != null) {
                    selection = BaseStockTrade.parseStockList(rt_sel);
                }
                // An error table ends processing before market and the detail fields are read.
                // Error code 5006, read from the first table, routes to onOrderRejected with the
                // parsed selection, which is null when no "selection" table came. Any other code
                // goes to onStockOrderError.
                if (rt_err != null) {
                    String errcode = rt.getString("errcode");
                    if (errcode != null && errcode.equals("5006")) {
                        callback.onOrderRejected(rt_err.getFirstString(), selection);
                    } else {
                        callback.onStockOrderError(rt_err.getFirstString());
                    }
                    return;
                }

                // market is taken from the first table and kept for submitOrder, and the same
                // table is parsed into trade fields for the listener.
                market = rt.getString("market");
                EnumMap<TradeField, String> fields = TradeFieldParser.parseFields(rt);
                callback.onOrderDetailLoaded(fields);
                break;
            case "StockOrder":
                if (data.length == 0) {
                    callback.onStockOrderError("结果解析错误");
                    return;
                }
                // Reuses the rt variable declared in the first case. An error table here goes to
                // onOrderError, whereas empty data went to onStockOrderError.
                rt = data[0];
                if (rt.isError()) {
                    callback.onOrderError(rt.getFirstString());
                    return;
                }
                // On success, the "ordersno" column is reported as the order number.
                String orderNo = rt.getString("ordersno");
                callback.onOrderNumberLoaded(orderNo);
                break;
        }
    }

    /**
     * Changing the stock clears market to empty, so the next order needs a fresh max amount reply
     * to fill it.
     */
    public final void setStock(String code, String exch) {
        stockCode = code;
        exchangeId = exch;
        market = "";
    }
}
