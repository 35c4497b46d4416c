/*
 * Fetches a set of value bars and turns them into chart column items for a callback. The type
 * given to the constructor chooses the function parameters of the URL. Each response is checked in
 * order: empty, then error, then a JSON payload whose "part1" array becomes the columns, each
 * painted with the public `color`. Failures go to onError and success goes to onDataLoaded, so
 * exactly one callback runs per non-null path.
 */
package cn.com.ralvilix.hq.hs.main.model;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.widget.chart.column.ColumnItem;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MarketValueRequest extends AutoRefreshRequest {
    private MarketValueCallback callback;
    /**
     * Copied into every column built from the next responses; set it before data arrives to colour
     * the bars.
     */
    public int color = 0;
    private QuoteField type;

    public interface MarketValueCallback extends ParsedResponseHandler.ParsedResponseListener {
        void onDataLoaded(List<ColumnItem> list);
    }

    public MarketValueRequest(QuoteField quoteField, MarketValueCallback marketValueCallback) {
        callback = marketValueCallback;
        type = quoteField;
    }

    @Override
    public final void onData(String liveToken, RecordTable[] recordTableArr) {
        // The superclass runs before any checks, so it still sees empty and error responses.
        super.onData(liveToken, recordTableArr);
        if (recordTableArr == null || recordTableArr.length == 0) {
            callback.onError("\u7ed3\u679c\u4e3a\u7a7a");
        } else if (recordTableArr[0].isError()) {
            callback.onError(recordTableArr[0].getFirstString());
        } else {
            JSONObject parseJson = MarketValueRequest.parseJson(recordTableArr[0]);
            if (parseJson == null) {
                callback.onError("\u7ed3\u679c\u4e3a\u7a7a");
                return;
            }
            // When "part1" is missing, the list stays empty and is still passed to onDataLoaded
            // rather than onError.
            List columnItems = new ArrayList();
            JSONArray part1 = parseJson.optJSONArray("part1");
            if (part1 != null) {
                for (int i = 0; i < part1.length(); i++) {
                    JSONObject entry = part1.optJSONObject(i);
                    if (entry != null) {
                        ColumnItem columnItem = new ColumnItem();
                        columnItem.color = color;
                        // org.json optInt gives 0 when "data" is missing, and optString gives ""
                        // for a missing "desc" or "seckey".
                        columnItem.value = entry.optInt("data");
                        columnItem.name = entry.optString("desc");
                        columnItem.tag = entry.optString("seckey");
                        columnItems.add(columnItem);
                    }
                }
            }
            callback.onDataLoaded(columnItems);
        }
    }

    /**
     * Reads the "jsonvalue" column of the table. It returns null when the table is null, the
     * column is null, or the text is not valid JSON.
     */
    private static JSONObject parseJson(RecordTable recordTable) {
        if (recordTable == null) {
            return null;
        }
        String string = recordTable.getString("jsonvalue");
        if (string == null) {
            return null;
        }
        try {
            return new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final String createRequestUrl() {
        // SYL uses sub-function 27, while SJL and every other type use 45.
        switch (type) {
            case SJL:
                return "tc_mfuncno=1200&tc_sfuncno=45";
            case SYL:
                return "tc_mfuncno=1200&tc_sfuncno=27";
            default:
                return "tc_mfuncno=1200&tc_sfuncno=45";
        }
    }

    @Override
    public final void sendRequest() {
        HsRequester.send(token, requestUrl, this);
    }

    @Override
    public final String getToken() {
        // A constant token, so every instance of this request shares the same token.
        return "hq_hs_market_value";
    }
}
