/*
 * Fetches one market summary and turns it into a MarketSummaryModel.Summary for a caller-supplied
 * callback. createRequestUrl and getToken return fixed values, and sendRequest passes the
 * inherited token and requestUrl to HomeHttp; the reply comes back through onData or onError.
 * onData takes the first RecordTable, reads its "jsonvalue" string, fills the header from "part1"
 * and builds the items from "part2". Every failure path reports through the callback and returns,
 * so onSummaryLoaded fires only after a complete parse.
 */
package cn.com.ralvilix.home.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;

import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

public final class MarketSummaryRequest extends AutoRefreshRequest {
    private MarketSummaryRequest.Callback callback;

    public MarketSummaryRequest(MarketSummaryRequest.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final String createRequestUrl() {
        return "tc_mfuncno=1200&tc_sfuncno=4";
    }

    @Override
    public final void onError(String token, ErrorKind errorKind) {
        // The base class handles the error first; then the error kind is passed to the callback
        // unchanged.
        super.onError(token, errorKind);
        callback.onData(errorKind);
    }

    @Override
    public final void onData(String token, RecordTable[] results) {
        super.onData(token, results);
        // An empty array or a null first table is reported with the generic parse-error message
        // rather than thrown.
        if (results.length == 0 || null == results[0]) {
            callback.onError("结果解析错误");
            return;
        }
        final RecordTable table = results[0];
        // A table flagged as an error carries its message in its first string, which is forwarded
        // as is.
        if (table.isError()) {
            callback.onError(table.getFirstString());
            return;
        }
        final MarketSummaryModel.Summary summary = new MarketSummaryModel.Summary();
        // items is always non-null, even when "part2" is absent.
        summary.items = new ArrayList<>();
        //解析json数据
        String jsonString = table.getString("jsonvalue");
        try {
            JSONObject json = new JSONObject(jsonString);
            summary.time = json.optString("timenew");
            final JSONObject part1 = json.optJSONObject("part1");
            // When "part1" is missing, the header fields stay null; inside a present "part1",
            // optString yields an empty string for any missing key.
            if (null != part1) {
                summary.downCount = part1.optString("xd");
                summary.date = part1.optString("dt");
                summary.upCount = part1.optString("sz");
                summary.status = part1.optString("zt");
            }

            final JSONArray part2 = json.optJSONArray("part2");
            if (null != part2)
                for (int i = 0; i < part2.length(); i++) {
                    final JSONObject object = part2.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so items can be shorter than
                    // part2.
                    if (null != object) {
                        MarketSummaryModel.SummaryItem summaryItem = new MarketSummaryModel.SummaryItem();
                        summaryItem.text = object.optString("title");
                        // A missing or non-numeric "data" gives 0.
                        summaryItem.value = object.optInt("data");
                        summaryItem.trend = object.optInt("zd");
                        // Any trend other than exactly 1 becomes -1, including a missing "zd"
                        // (optInt gives 0): 1 stays 1, while 0 and 2 both become -1.
                        if (summaryItem.trend != 1)
                            summaryItem.trend = -1;
                        summary.items.add(summaryItem);
                    }
                }
        } catch (JSONException e) {
            // Invalid JSON is logged and reported as a message; onSummaryLoaded does not fire.
            e.printStackTrace();
            callback.onError("结果解析错误");
            return;
        }
        callback.onSummaryLoaded(summary);
    }

    @Override
    public final void sendRequest() {
        HomeHttp.request(token, requestUrl, this);
    }

    @Override
    public final String getToken() {
        return "stock_a_hq";
    }

    public interface Callback extends ParsedResponseHandler.ParsedResponseListener {
        void onSummaryLoaded(MarketSummaryModel.Summary summary);
    }
}
