/*
 * Runs a two-step collateral transfer for a credit account: a cached query for the maximum
 * transferable amount, then an uncached transfer order, both answered through onData or onError
 * and told apart by request id. setStock must be called first, because both requests read the
 * stock code and exchange it stores, and a query reply without an error table fills in the market
 * that the order later sends. The direction given at construction chooses the creditflag of the
 * query and the bsflag and creditflag pair of the order. Every result, quote, warning and failure
 * goes out through the listener.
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

public final class CollateralTransfer implements ResponseCallback {
    /**
     * The query sends this value as creditflag. For the order, 0 selects bsflag 0s with creditflag
     * 0, and any other value selects bsflag 0t with creditflag 1.
     */
    private final int direction;
    protected CollateralTransferListener listener;

    /**
     * setStock resets this to empty, and a query reply with no error table fills it in.
     * submitTransferOrder sends whatever it holds, so an order placed after setStock but before a
     * successful query sends an empty market.
     */
    protected String market;
    protected String stockCode;
    protected String exchangeId;

    public CollateralTransfer(int direction, CollateralTransferListener listener) {
        this.direction = direction;
        this.listener = listener;
    }

    /**
     * secuidInfo is added after an ampersand exactly as given, so it must already be a query
     * fragment. A null exchange becomes an empty exchid, while a null stock code is concatenated
     * as the text null.
     */
    public final void queryCollateralTransferAmount(String secuidInfo) {
        String params = "tc_mfuncno=1400&tc_sfuncno=525" +
                "&" +
                secuidInfo +
                "&creditflag=" + direction +
                "&stkcode=" + stockCode +
                "&exchid=" + (exchangeId != null ? exchangeId : "") +
                "&version=2";

        // onData receives the reply under this same id and routes it to the branch that handles
        // quotes, the selection list and errors.
        EnoRequests.requestCached("QueryCollateralMaxTransferAmount", params, this);
    }

    /**
     * amount is copied into qty unchecked. secuid is added only when it is not null.
     */
    public final void submitTransferOrder(String amount, String secuid, String secuidInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=510")
                .append("&")
                .append(secuidInfo)
                .append("&qty=").append(amount)
                .append("&stkcode=").append(stockCode)
                .append("&market=").append(market);

        if (secuid != null) {
            builder.append("&secuid=").append(secuid);
        }

        if (direction == 0) {
            builder.append("&bsflag=0s&creditflag=0");
        } else {
            builder.append("&bsflag=0t&creditflag=1");
        }

        // ordertime holds milliseconds since boot from SystemClock.elapsedRealtime, read at the
        // moment of sending.
        builder.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));

        // Goes through the uncached path, unlike the query, and the reply returns under the id
        // StockOrder.
        EnoRequests.requestUncached("StockOrder", builder.toString(), this);
    }

    @Override
    public final void onData(String reqId, RecordTable[] rts) {
        // Only the two ids this class sends are handled, and any other id falls through silently.
        switch (reqId) {
            case "StockOrder": {
                //下单响应解析
                if (rts.length == 0) {
                    listener.onParseError("结果解析错误");
                    return;
                }
                // For an order only the first table is read. If it carries an error flag, its
                // first string becomes the failure message; otherwise ordersno is passed on as the
                // entrust number.
                RecordTable response = rts[0];
                if (response.isError()) {
                    listener.onOrderFailed(response.getFirstString());
                    return;
                }
                String entrustNo = response.getString("ordersno");
                listener.onOrderSucceeded(entrustNo);
                break;
            }
            case "QueryCollateralMaxTransferAmount": {
                if (rts.length == 0) {
                    listener.onParseError("结果解析错误");
                    return;
                }

                // rts[0] supplies the main fields and the error code. The loop below scans every
                // table, this one included, and when two tables share a status the later one wins.
                RecordTable response = rts[0];
                RecordTable hqdata = null;
                RecordTable selection = null;
                RecordTable error = null;

                // 按表的状态区分行情、可选列表和错误信息
                for (RecordTable table : rts) {
                    switch (table.status) {
                        case "hq.zx":
                            hqdata = table;
                            break;

                        case "selection":
                            selection = table;
                            break;
                        case "error":
                            error = table;
                            break;
                    }
                }

                // The quote map reaches the listener even when no hq.zx table exists, in which
                // case it is empty. It is always delivered before the collateral, warning or error
                // callback.
                EnumMap<QuoteField, Object> quoteData = new EnumMap<>(QuoteField.class);
                if (hqdata != null) {
                    HqDataUtil.fillRow(hqdata, quoteData);
                }
                listener.onQuoteLoaded(quoteData);

                // Stays null when there is no selection table, so onWarning can receive a null
                // list.
                ArrayList<Pair<String, String>> stockList = null;
                if (selection != null) {
                    stockList = BaseStockTrade.parseStockList(selection);
                }
                if (error == null) {
                    // Saved so that the next submitTransferOrder sends the market the server
                    // reported for this stock.
                    market = response.getString("market");
                    EnumMap<TradeField, String> tradeInfo = TradeFieldParser.parseFields(response);
                    listener.onCollateralLoaded(tradeInfo);
                } else {
                    // The code is read from the main table. Only 5006 turns into a warning that
                    // carries the selectable stock list; any other code, null included, reports
                    // the error table's first string as a parse error.
                    String errorCode = response.getString("errcode");
                    if (errorCode != null && errorCode.equals("5006")) {
                        listener.onWarning(error.getFirstString(), stockList);
                    } else {
                        listener.onParseError(error.getFirstString());
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onError(String reqId, ErrorKind errorKind) {
        // Transport failures are routed by request id to separate query and order callbacks, and
        // other ids are dropped.
        switch (reqId) {
            case "QueryCollateralMaxTransferAmount":
                listener.onQueryError(errorKind);
                break;
            case "StockOrder":
                listener.onOrderError(errorKind);
                break;
        }
    }

    /**
     * Clears market so that a market from the previous stock is never sent with the new code. Call
     * this before either request.
     */
    public final void setStock(String stockCode, String exchangeId) {
        this.stockCode = stockCode;
        this.exchangeId = exchangeId;
        market = "";
    }

    /**
     * Receives every outcome of a CollateralTransfer, and each callback is invoked from that
     * object's onData or onError.
     */
    public interface CollateralTransferListener {
        /**
         * 查询请求返回的错误回调
         *
         * @param kind 错误原因
         */
        void onQueryError(ErrorKind kind);

        /**
         * 查询结果字段回调
         * @param stockData 具体的信息
         */
        void onCollateralLoaded(EnumMap<TradeField, String> stockData);

        /**
         * 下单失败回调
         *
         * @param errorMsg 具体的失败信息
         */
        void onOrderFailed(String errorMsg);

        /**
         * 下单结果数据返回报错
         *
         * @param kind 返回的错误kind
         */
        void onOrderError(ErrorKind kind);

        /**
         * 下单的结果成功
         *
         * @param entrustNo 委托号
         */
        void onOrderSucceeded(String entrustNo);

        /**
         * 行情返回
         *
         * @param quoteMap 行情数据
         */
        void onQuoteLoaded(EnumMap<QuoteField, Object> quoteMap);

        /**
         * 返回错误码 5006 时的回调
         * @param message 返回的结果
         * @param extra 返回的可选列表
         */
        void onWarning(String message, ArrayList<Pair<String, String>> extra);

        /**
         * 解析错误的返回
         */
        void onParseError(String errorMsg);
    }
}
