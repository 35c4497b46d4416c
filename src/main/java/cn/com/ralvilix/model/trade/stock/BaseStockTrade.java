/*
 * Turns the replies to one stock's trade requests into listener callbacks. onData and onError
 * dispatch on the request name. "QueryStockMaxAmount" goes to handleStockInfoResult, "StockOrder"
 * goes to the order result, names starting with "StockHq_" are quote polls, and names of the form
 * "QueryMaxAmount_" plus an entry key are per-entry max-amount queries. Subclasses build the
 * request strings. requestBuyMaxAmount and requestSellMaxAmount register each entry before
 * sending, so that its reply can be matched back to it. market is filled by a successful
 * stock-info reply and cleared by setStock, and the order builders read it.
 */
package cn.com.ralvilix.model.trade.stock;

import android.util.Pair;

import androidx.collection.ArrayMap;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.StockHqPoller;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.TradeFieldParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public abstract class BaseStockTrade extends StockHqPoller<StockTradeListener> {

    /**
     * Maps an entry's toString() to the entry, so a reply named "QueryMaxAmount_<key>" can find
     * it. A later entry with the same string replaces the earlier one.
     */
    private final Map<String, OrderEntry> maxAmountQueries = new ArrayMap<>();
    /**
     * Empty until handleStockInfoResult succeeds. Requests built before then send "market=" with
     * no value.
     */
    protected String market = "";
    protected final boolean isWdAccount;

    public abstract void queryMaxBuyAmount(OrderType otherside, String orderParams);

    public abstract void queryMaxSellAmount(OrderType otherside, String market, String accountID, String orderParams);

    public abstract void submitOrder(StockOrderItem oir);

    public abstract void submitSecondOrder(StockOrderItem oir);


    protected BaseStockTrade(boolean isWdAccount) {
        this.isWdAccount = isWdAccount;
    }

    /**
     * Clears market so that the value from the previous stock is not sent with orders for the new
     * one.
     */
    @Override
    public final void setStock(String stockCode, String exchange) {
        super.setStock(stockCode, exchange);
        market = "";
    }

    @Override
    public final void onError(String requestName, ErrorKind kind) {
        switch (requestName) {
            case "QueryStockMaxAmount":
                callback.onStockMaxAmountNetResult(kind);
                break;
            case "StockOrder":
                callback.onNetError(kind);
                break;
            default:
                // A failed quote poll is not reported; the poller just schedules the next attempt.
                if (requestName.startsWith("StockHq_")) {
                    schedulePoll();
                } else if (requestName.startsWith("QueryMaxAmount_")) {
                    // substring(15) strips the 15-character "QueryMaxAmount_" prefix. Failures for
                    // keys that were never registered are dropped without a callback.
                    OrderEntry entry = maxAmountQueries.get(requestName.substring(15));
                    if (entry != null) {
                        callback.onMaxAmountNetResult(kind);
                    }
                }
        }
    }

    @Override
    public final void onData(String requestName, RecordTable[] data) {
        switch (requestName) {
            case "QueryStockMaxAmount":
                handleStockInfoResult(requestName, data);
                break;
            case "StockOrder":
                onOrderResult(data);
                break;
            default:
                // endsWith(stockCode) drops quote replies for a stock that is no longer current,
                // for example after setStock switched codes.
                if (requestName.startsWith("StockHq_") && requestName.endsWith(stockCode)) {
                    onHqResult(data);
                    return;
                } else if (requestName.startsWith("QueryMaxAmount_")) {
                    OrderEntry entry = maxAmountQueries.get(requestName.substring(15));
                    if (entry != null) {
                        if (data.length == 0) {
                            callback.onMaxAmountError("结果解析错误");
                            return;
                        }
                        RecordTable t = data[0];
                        // An error table reports its first string. A normal table whose
                        // "errorinfo" column is non-empty also counts as a failure, and only
                        // otherwise are the fields parsed.
                        if (t.isError()) {
                            callback.onMaxAmountError(t.getFirstString());
                        } else {
                            String errInfo = t.getString("errorinfo");
                            if (errInfo != null && errInfo.length() > 0) {
                                callback.onMaxAmountError(errInfo);
                            } else {
                                EnumMap<TradeField, String> map = TradeFieldParser.parseFields(t);
                                callback.onMaxAmountResult(entry, map);
                            }
                        }
                    }
                }
        }
    }

    /**
     * data[0] is always the market-info table. The other tables are found by their status tag, and
     * if a tag repeats, the last table wins. Quote fields go to onUpdate before the error check,
     * so the quote is shown even when the query itself failed.
     */
    protected void handleStockInfoResult(String requestName, RecordTable[] data) {
        if (data.length == 0) {
            callback.onError("结果解析错误");
            return;
        }

        EnumMap<TradeField, String> hqFields;
        EnumMap<QuoteField, Object> map;
        RecordTable markInfo = data[0], hqTable = null, tipTable = null, stkListTable = null;

        for (RecordTable t : data) {
            switch (t.status) {
                case "hq.zx":
                    hqTable = t;
                    break;
                case "tip":
                    tipTable = t;
                    break;
                case "selection":
                    stkListTable = t;
                    break;
            }
        }

        map = new EnumMap<>(QuoteField.class);
        if (hqTable != null) {
            HqDataUtil.fillRow(hqTable, map);
        }
        // With no "hq.zx" table the map stays empty and exchange becomes null. The query builders
        // then send an empty exchid.
        Object exch = map.get(QuoteField.EXCHID);
        if (exch != null) {
            exchange = exch.toString();
        } else {
            exchange = null;
        }

        callback.onUpdate(map);

        ArrayList<Pair<String, String>> tradebleStocks = null;
        if (stkListTable != null) {
            tradebleStocks = parseStockList(stkListTable);
        }
        if (markInfo.isError()) {
            String errCode = markInfo.getString("errcode");
            // Only errcode "5006" is routed to onSelectionRequired. It passes the parsed candidate
            // list, which is null when no "selection" table came back.
            if (errCode != null && errCode.equals("5006")) {
                callback.onSelectionRequired(markInfo.getFirstString(), tradebleStocks);
            } else {
                callback.onError(markInfo.getFirstString());
            }
        } else {
            market = markInfo.getString("market");
            hqFields = TradeFieldParser.parseFields(markInfo);

            // The tip fields are added only when the tip table has at least one row.
            if (tipTable != null && tipTable.rowCount > 0) {
                hqFields.put(TradeField.TIP_TYPE, tipTable.getString("tiptype"));
                hqFields.put(TradeField.TIP, tipTable.getString("tips"));
            }
            callback.onHqResult(hqFields);
        }
    }

    public static ArrayList<Pair<String, String>> parseStockList(RecordTable t) {
        ArrayList<Pair<String, String>> ret = new ArrayList<>();
        for (t.moveFirst(); !t.isAfterLast(); t.moveNext()) {
            final String show = t.getString("stkname") + " " + t.getString("stkcode") + "　" + t.getString("name");
            ret.add(new Pair<>(t.getString("exchid"), show));
        }
        return ret;
    }

    public final void requestBuyMaxAmount(OrderEntry entry, String orderFlag) {
        // The entry is registered before the request is sent, so that onData and onError can
        // resolve the reply.
        maxAmountQueries.put(entry.toString(), entry);
        String params = buildBuyMaxAmountParams(entry, orderFlag);
        EnoRequests.requestCached("QueryMaxAmount_" + entry.toString(), params, this);
    }

    public final void requestSellMaxAmount(OrderEntry entry, String orderFlag) {
        maxAmountQueries.put(entry.toString(), entry);
        String params = buildSellMaxAmountParams(entry, orderFlag);
        EnoRequests.requestCached("QueryMaxAmount_" + entry.toString(), params, this);
    }

    protected abstract String buildBuyMaxAmountParams(OrderEntry entry, String orderFlag);

    protected abstract String buildSellMaxAmountParams(OrderEntry entry, String orderFlag);
}
