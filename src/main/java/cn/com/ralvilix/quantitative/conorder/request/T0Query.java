/*
 * Sends the position query for one stock and turns replies for four tags into typed callbacks:
 * subscribe tips with a contract id, a StockPosition, an EstimateInfo, or a maximum quantity.
 * onData catches server errors tagged "condition_t0_subscribe" and reports them through
 * onSubscribeError, and passes everything else to the base class. handleResult maps each tag to
 * its callback.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import android.util.Pair;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.HqDataUtil;

import com.talvirex.table.RecordTable;

public final class T0Query extends ParsedResponseHandler {
    public T0Query(Callback callback) {
        super(callback);
    }

    /**
     * A null secuid is appended as the text "null". Example: "600000", "SH" and "A1" add
     * "&code=600000.SH&secuid=A1".
     */
    public final void queryPosition(String accountParams, String stockCode, String exchangeId, String secuid) {
        // stockCode and exchangeId are joined with a dot into a single code parameter.
        EnoRequests.sendRequest("condition_t0_query", ("tc_mfuncno=1400&tc_sfuncno=441&" + accountParams) + "&code=" + stockCode + "." + exchangeId + "&secuid=" + secuid, this);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // The length and null checks stop tables[0] from being read when the array is empty or the
        // first table is null; such replies go to the base class.
        if (tag.equals("condition_t0_subscribe") && tables.length != 0 && tables[0] != null && tables[0].isError()) {
            ((Callback) this.listener).onSubscribeError(tables[0].getFirstString());
        } else {
            super.onData(tag, tables);
        }
    }

    @Override
    public final void handleResult(String tag, RecordTable[] tables) {
        // Each case reads only the first table, and tags not listed here are ignored.
        switch (tag) {
            case "condition_t0_subscribe": {
                RecordTable subscribeTable = tables[0];
                // The Pair passed on holds tips first and contractid second.
                String tips = subscribeTable.getString("tips");
                ((Callback) this.listener).onT0Query(new Pair<String, String>(tips, subscribeTable.getString("contractid")));
                break;
            }
            case "condition_t0_query": {
                RecordTable positionTable = tables[0];
                Callback callback = (Callback) this.listener;
                StockPosition stockPosition = new StockPosition();
                // quoteFields comes from HqDataUtil.parseRow, and getLotSize and getQuoteField
                // read from it later.
                stockPosition.quoteFields = HqDataUtil.parseRow(positionTable);
                stockPosition.availableFund = positionTable.getString("fundavl");
                stockPosition.maxQty = positionTable.getString("maxqty");
                stockPosition.profitPrice = positionTable.getString("profitprice");
                stockPosition.stockQty = positionTable.getString("stkqty");
                stockPosition.market = positionTable.getString("market");
                stockPosition.availableQty = positionTable.getString("stkavl");
                stockPosition.lowQty = positionTable.getString("lowqty");
                // The jgdw column is stored as priceUnit.
                stockPosition.priceUnit = positionTable.getString("jgdw");
                callback.onPositionLoaded(stockPosition);
                break;
            }
            case "condition_t0_estimate": {
                RecordTable estimateTable = tables[0];
                EstimateInfo estimateInfo = new EstimateInfo();
                // All five estimate values are copied as strings without parsing.
                estimateInfo.estimatePrice = estimateTable.getString("estimateprice");
                estimateInfo.estimateProfit = estimateTable.getString("estimateprofit");
                estimateInfo.estimatePriceInfo = estimateTable.getString("estimatepriceinfo");
                estimateInfo.buyPrice = estimateTable.getString("buyprice");
                estimateInfo.sellPrice = estimateTable.getString("sellprice");
                ((Callback) this.listener).onEstimateLoaded(estimateInfo);
                break;
            }
            case "condition_t0_query_amount": {
                // Only the maxstkqty column is forwarded.
                RecordTable amountTable = tables[0];
                ((Callback) this.listener).onMaxQtyLoaded(amountTable.getString("maxstkqty"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * this.listener is cast to this type in every branch, so the listener given to the constructor
     * must implement it, or a ClassCastException is thrown.
     */
    public interface Callback extends ParsedResponseHandler.ParsedResponseListener {
        void onT0Query(Pair<String, String> pair);

        void onPositionLoaded(StockPosition stockPosition);

        void onEstimateLoaded(EstimateInfo estimateInfo);

        void onSubscribeError(String message);

        void onMaxQtyLoaded(String maxQty);
    }
}
