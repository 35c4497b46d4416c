/*
 * Builds on the quote poller, so one object both polls quotes for the inherited stockCode and runs
 * the share-transfer requests. A stock info query should come first, because its reply sets the
 * market field that queryMaxAmount and placeOrder then send. Every request passes this object as
 * listener. Replies come back to onData or onError and are routed by token string. Max-amount
 * tokens carry the OrderKey's string form, so the matching key can be looked up again in
 * pendingMaxAmount.
 */
package cn.com.ralvilix.model.trade.key;

import android.os.SystemClock;

import androidx.collection.ArrayMap;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockHqPoller;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeFieldParser;
import cn.com.ralvilix.model.trade.config.TradeCache;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Share transfer order model: loads stock info, seats and quotes, queries the maximum quantity and
 * places orders. Replies are routed by request token in onData and onError.
 */
public class ShareTransferBase extends StockHqPoller<ShareTransferBase.TransferQueryListener> {

    /**
     * Callbacks for the owner of this model; the inherited onUpdate and onNetError also come
     * through it.
     */
    public interface TransferQueryListener extends HqListener {
        void onStockInfo(final TransferStockInfo stockInfo, final ArrayList<TransferSeatInfo> seatList);
        void onMaxAmount(final OrderKey key, final EnumMap<TradeField, String> record);
        void onQueryError(final String message, final EnumMap<TradeField, String> items);
        void onStockQuerySuccess(final ErrorKind error);
        void onMaxAmountSuccess(final ErrorKind error);
        void onError(final String message);
        void onLoginRequired(final String message);
    }
    /**
     * Filled only in parseStockInfo from the stock info reply, and sent as the market parameter by
     * queryMaxAmount and placeOrder.
     */
    protected String market;
    /**
     * Maps OrderKey.toString() to the key, so that a reply token can be turned back into the
     * OrderKey it was asked for. A second query with an equal key string replaces the entry.
     */
    protected final Map<String, OrderKey> pendingMaxAmount = new ArrayMap<>();

    /**
     * Both stock info variants share the token QueryStockInfo, so their replies take the same
     * parsing path in onData.
     */
    public void queryStockInfoSh(final String account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=350&" + account;
        // Add StockCode
        params += "&stkcode=" + stockCode;
        // Add mCode
        String mCode = TradeCache.getState().priceType.mCode;
        // The scale parameter is only added when the cached price type has a non-empty mCode;
        // otherwise the server gets no scale at all.
        if (mCode != null && mCode.length() > 0) {
            params += "&scale=" + mCode;
        }
        EnoRequests.requestCached("QueryStockInfo", params, this);
    }

    /**
     * Same as the Sh variant, but it uses a different function number and reads mCode from
     * sellPriceType rather than priceType.
     */
    public void queryStockInfoSz(final String account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=351&" + account;
        // Add StockCode
        params += "&stkcode=" + stockCode;
        // Add mCode
        String mCode = TradeCache.getState().sellPriceType.mCode;
        if (mCode != null && mCode.length() > 0) {
            params += "&scale=" + mCode;
        }
        EnoRequests.requestCached("QueryStockInfo", params, this);
    }

    /**
     * Builds the max-quantity request for one OrderKey. It records the key before sending, so that
     * the reply or error can recover it.
     */
    public final void queryMaxAmount(final OrderKey key, final String account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=352&" + account;
        //Add StockCode
        params += "&stkcode=" + stockCode;
        //Add price
        params += "&price=" + key.price;
        //Add market
        params += "&market=" + market;
        //Add secuid
        String secuid = key.detail;
        // A null detail is sent as an empty secuid, so the parameter is always present.
        params += "&secuid=" + (secuid != null ? secuid : "");
        //Add bsflag
        params += "&bsflag=" + key.bsFlag;

        pendingMaxAmount.put(key.toString(), key);
        // The token is the prefix plus the key string; for example, a key whose string is K gives
        // QueryMaxAmount_K, and onData strips the prefix to find K in the map.
        EnoRequests.requestCached("QueryMaxAmount_" + key.toString(), params, this);
    }

    /**
     * Assembles and sends an order. Required fields are always appended, including null ones,
     * which string concatenation writes as text. The optional seat, account and confirmation
     * fields are only added when they are non-empty.
     */
    public final void placeOrder(final String price, final String shares,
                                 final String secuid, final String bsFlag,
                                 final String confirmNum, final String targetSeat,
                                 final String targetSecuid, final String account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=359&" + account;
        //Add bsflag
        params += "&bsflag=" + bsFlag;
        //Add qty
        params += "&qty=" + shares;
        //Add StockCode
        params += "&stkcode=" + stockCode;
        //Add price
        params += "&price=" + price;
        //Add market
        params += "&market=" + market;
        //Add secuid
        if (secuid != null) {
            // Unlike queryMaxAmount, a null secuid here drops the parameter instead of sending it
            // empty.
            params += "&secuid=" + secuid;
        }
        if (targetSeat != null && targetSeat.length() > 0) {
            params += "&targetseat=" + targetSeat;
        }
        if (targetSecuid != null && targetSecuid.length() > 0) {
            params += "&targetsecuid=" + targetSecuid;
        }
        //Add confirmNum
        if (confirmNum != null && confirmNum.length() > 0) {
            params += "&confernum=" + confirmNum;
        }
        // elapsedRealtime is milliseconds since boot, so repeated orders with identical fields
        // still produce different parameter strings.
        params += "&ordertime=" + SystemClock.elapsedRealtime();
        EnoRequests.requestUncached("StockOrder", params, this);
    }

    @Override
    public final void onError(final String token, final ErrorKind error) {
        // Exact tokens are matched first; prefixed tokens fall through to default.
        switch (token) {
            case "QueryStockInfo":
                // A failed stock info request is reported through onStockQuerySuccess with the
                // error kind.
                callback.onStockQuerySuccess(error);
                break;
            case "StockOrder":
                callback.onNetError(error);
                break;
            default:
                // A failed quote poll raises no callback; it only schedules the next poll.
                if (token.startsWith("StockHq_")) {
                    schedulePoll();
                } else if (token.startsWith("QueryMaxAmount_")) {
                    // Errors for keys that are not in pendingMaxAmount are ignored.
                    OrderKey key = pendingMaxAmount.get(token.substring("QueryMaxAmount_".length()));
                    if (key != null) {
                        callback.onMaxAmountSuccess(error);
                    }
                }
                break;
        }
    }

    @Override
    public final void onData(final String token, final RecordTable[] results) {
        switch (token) {
            case "QueryStockInfo":
                // An empty reply yields a fixed parse-error message, and no stock info callback
                // follows.
                if (results.length == 0) {
                    callback.onError("结果解析错误");
                    return;
                }
                RecordTable hqTable = null;
                ArrayList<TransferSeatInfo> seatList = null;
                TransferStockInfo info = null;
                // Tables are picked out by their status name. A table that is missing leaves its
                // local variable null: info, seatList or hqTable.
                for (RecordTable record : results) {
                    final String name = record.status;
                    // Tables without a status name are skipped instead of failing the switch on
                    // null.
                    if (name == null) {
                        continue;
                    }
                    switch (name) {
                        case "sbgpxx":
                            info = parseStockInfo(record);
                            break;
                        case "hq.zx":
                            hqTable = record;
                            break;
                        case "sbsblx":
                            seatList = new ArrayList<>();
                            // Each seat table row becomes one TransferSeatInfo, and the list keeps
                            // the server's row order.
                            record.moveFirst();
                            while (!record.isAfterLast()) {
                                TransferSeatInfo seatInfo = new TransferSeatInfo();
                                seatInfo.bsFlag = record.getString("bsflag");
                                seatInfo.seatType = record.getString("sblx");
                                String tempStr = record.getString("isshowdfxw");
                                // A flag is true only when the column is exactly "1"; a missing or
                                // any other value gives false.
                                seatInfo.showDfxw = (tempStr != null && tempStr.equals("1"));
                                tempStr = record.getString("isshowdfzh");
                                seatInfo.showDfzh = (tempStr != null && tempStr.equals("1"));
                                tempStr = record.getString("isshowydh");
                                seatInfo.showYdh = (tempStr != null && tempStr.equals("1"));
                                tempStr = record.getString("isshowwd");
                                seatInfo.showWd = (tempStr != null && tempStr.equals("1"));
                                seatList.add(seatInfo);
                                record.moveNext();
                            }
                            break;
                        case "error":
                            String errorCode = record.getString("errcode");
                            // Errcode 1011 is reported as login required, and any other error goes
                            // to onError, both with the table's first string.
                            if (errorCode != null && errorCode.equals("1011")) {
                                callback.onLoginRequired(record.getFirstString());

                            } else {
                                callback.onError(record.getFirstString());
                            }
                            // Returning here skips the quote update and onStockInfo, even if
                            // earlier tables were already parsed.
                            return;
                    }
                }

                // With no quote table, the map stays empty, so exchange and gzStatus both become
                // null.
                EnumMap<QuoteField, Object> hqItems = new EnumMap<>(QuoteField.class);
                if (hqTable != null) {
                    HqDataUtil.fillRow(hqTable, hqItems);
                }
                Object value = hqItems.get(QuoteField.EXCHID);
                // exchange is an inherited field, and it is overwritten on every stock info reply.
                exchange = value != null ?  value.toString():null;
                String gzStatus = null;
                value = hqItems.get(QuoteField.GZSTATUS);
                if (value != null) {
                    gzStatus = value.toString();
                }
                // gzStatus comes from the quote table but is stored on the stock info, so the two
                // tables are combined here.
                if (info != null) {
                    info.gzStatus = gzStatus;
                }
                // Quotes are delivered before the stock info. info or seatList may be null if
                // their tables were absent.
                if (callback != null) {
                    callback.onUpdate(hqItems);
                    callback.onStockInfo(info, seatList);
                }
                break;
            case "StockOrder":
                onOrderResult(results);
                break;
            default:
                // Quote replies count only when their token ends with the current stockCode, so
                // replies for a previously selected stock are dropped.
                if (token.startsWith("StockHq_") && token.endsWith(stockCode)) {
                    onHqResult(results);
                } else if (token.startsWith("QueryMaxAmount_")) {
                    OrderKey key = pendingMaxAmount.get(token.substring("QueryMaxAmount_".length()));
                    if (key != null) {
                        // For max-amount replies, an empty result or an error table produces
                        // onQueryError with no record.
                        if (results.length == 0) {
                            callback.onQueryError("结果解析错误", null);
                            return;
                        }
                        final RecordTable recordTable = results[0];
                        if (recordTable.isError()) {
                            callback.onQueryError(recordTable.getFirstString(), null);
                            return;
                        }
                        // Fields are parsed before errorinfo is checked, so that a reply with an
                        // error message still hands its parsed record to onQueryError.
                        final EnumMap<TradeField, String> record = TradeFieldParser.parseFields(recordTable);
                        String errorInfo = recordTable.getString("errorinfo");
                        if (errorInfo != null && errorInfo.length() > 0) {
                            callback.onQueryError(errorInfo, record);
                            break;
                        }
                        // Reached only when the first table is not an error and errorinfo is null
                        // or empty.
                        callback.onMaxAmount(key, record);
                    }
                }
                break;
        }
    }

    /**
     * Reads only the first row. An empty table returns a TransferStockInfo whose fields keep their
     * defaults, and market is left unchanged.
     */
    private TransferStockInfo parseStockInfo(final RecordTable recordTable) {
        TransferStockInfo info = new TransferStockInfo();
        recordTable.moveFirst();
        if(!recordTable.isAfterLast()) {
            info.stockCode = recordTable.getString("stkcode");
            info.stockName = recordTable.getString("stkname");
            info.market = recordTable.getString("market");
            // Besides filling the returned object, this updates the shared market field that later
            // max-amount and order requests send.
            market = recordTable.getString("market");
            info.price = recordTable.getString("price");
            info.trdId = recordTable.getString("~trdid");
            Object buyUnit = recordTable.getValue("buyunit");
            if (buyUnit != null) {
                // If buyunit is not a valid integer, the exception is swallowed and buyUnit keeps
                // its default of 1000.
                try {
                    info.buyUnit = Integer.parseInt(buyUnit.toString());
                } catch (Exception e) {
                }
            }
        }
        return info;
    }
}
