/*
 * Parses a position overview reply into a PositionSummary plus the full stock list, and passes
 * both to the callback given at construction. handleResult reads the first table's JSON text and
 * routes it through responseListener, which points at parseReply, so text fed in from elsewhere is
 * parsed the same way. The listener field comes from ParsedResponseHandler and is cast back to
 * PositionSummaryCallback once the summary is ready.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

/**
 * 解析头寸概览数据
 */

public final class PositionSummaryHandler extends ParsedResponseHandler {

    public interface PositionSummaryCallback extends ParsedResponseListener {
        void onSummaryLoaded(PositionModels.PositionSummary summary, List<PositionModels.PositionStock> stockList);
    }

    /** A reply's json text (a cached one, or the first table's "jsonvalue") goes through here. */
    public interface ResponseListener {
        void onResponse(String json);
    }

    /**
     * Bound to this instance; calling onResponse directly bypasses the record table.
     */
    public final ResponseListener responseListener = this::parseReply;

    public PositionSummaryHandler(PositionSummaryCallback listener) {
        super(listener);
    }

    @Override
    public final void handleResult(String type, final RecordTable[] result) {
        // Only the first record table is read.
        responseListener.onResponse(result[0].getString("jsonvalue"));
    }

    // A null or malformed reply reports an error instead of a summary.
    private void parseReply(String json) {
        JSONObject js = null;
        try {
            // A JSONException is only printed; js stays null and the empty-result error follows.
            js = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(js == null) {
            listener.onError("结果为空");
            return;
        }

        // Every list is non-null, because parseStockList returns an empty list for absent keys;
        // paraphrase falls back to optString's empty default.
        PositionModels.PositionSummary summary = new PositionModels.PositionSummary();

        JSONArray array = js.optJSONArray("RecentPositionCnt");
        summary.recentPositions = parseStockList(array);

        array = js.optJSONArray("MostProfitStk");
        summary.mostProfitStocks = parseStockList(array);

        array = js.optJSONArray("FreqTrdStk");
        summary.frequentTradeStocks = parseStockList(array);

        summary.paraphrase = js.optString("ParaPhrase");

        array = js.optJSONArray("LstAllStk");
        List<PositionModels.PositionStock> stockList = parseStockList(array);

        ((PositionSummaryCallback)listener).onSummaryLoaded(summary, stockList);
    }

    /**
     * Keeps the source order, skipping entries that are not objects or whose StkCode is empty.
     */
    private static List<PositionModels.PositionStock> parseStockList(JSONArray array) {
        List<PositionModels.PositionStock> ret = new ArrayList<>();
        if (array == null || array.length() <= 0) {
            return ret;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject inner = array.optJSONObject(i);
            if (inner != null) {
                PositionModels.PositionStock objInner = new PositionModels.PositionStock();
                objInner.stockCode = inner.optString("StkCode");
                objInner.stockName = inner.optString("StkName");
                objInner.market = inner.optString("Trd_Mkt_Code");
                if (objInner.stockCode != null && objInner.stockCode.length() > 0) {
                    ret.add(objInner);
                }
            }
        }
        return ret;
    }
}
