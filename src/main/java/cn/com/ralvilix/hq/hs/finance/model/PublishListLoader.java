/*
 * Requests the publish list for a date and hands the parsed PublishStockList to a
 * PublishListCallback. Like PerformanceLoader, it tags each request with a RequestTagger and
 * ignores replies whose tag is not the latest. onData walks the records in order. An error record
 * goes to onFailure, the first "plcountinfo" record is parsed and goes to onLoaded, and either one
 * ends the walk.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.store.RequestTagger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 年报公布日程加载器
 */
public final class PublishListLoader implements ResponseCallback {
    private RequestTagger requestHelper = new RequestTagger();
    private PublishListCallback callback;

    public PublishListLoader(PublishListCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求年报日程
     *
     * @param publishDate 公布日期
     */
    public final void requestPublishList(String publishDate) {
        final String tag = requestHelper.withSequence("queryFinancePublish");
        String post = "tc_mfuncno=1200&tc_sfuncno=33";
        // A null or empty date omits the publishdate parameter.
        if (publishDate != null && !publishDate.isEmpty()) {
            post += "&publishdate=" + publishDate;
        }
        HsRequester.send(tag, post, this);
    }

    @Override
    public final void onError(String req, ErrorKind errKind) {
        // Network errors on the latest request reach onNetError along with their kind.
        if (!requestHelper.isLatestTag(req)) return;
        if (callback != null) {
            callback.onNetError(errKind);
        }
    }

    @Override
    public final void onData(String req, RecordTable[] _data) {
        if (!requestHelper.isLatestTag(req)) return;
        if (callback == null) return;

        // If no record is an error and none has a matching status, the callback is never called.
        for (RecordTable record : _data) {
            if (record.isError()) {
                callback.onFailure(record.getFirstString());
                return;
            }

            switch (record.status) {
                case "plcountinfo":
                    callback.onLoaded(parsePublishCount(record));
                    return;
            }
        }
    }

    /**
     * Parse problems are only logged. Invalid JSON gives stockCount 0 and null stocks. A list
     * entry that is not an object stops the loop before stocks is assigned, leaving stocks null
     * while stockCount may already be set.
     */
    private static PublishStockList parsePublishCount(RecordTable record) {
        PublishStockList result = new PublishStockList();
        String json = record.getString("jsonvalue");
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.stockCount = jsonObject.optInt("stkcount");

            JSONArray array = jsonObject.optJSONArray("stklist");
            // A missing stklist key leaves stocks null rather than an empty list.
            if (array != null) {
                ArrayList<PublishStockList.PublishStock> stocks = new ArrayList<>();
                final int count = array.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject entry = array.getJSONObject(i);
                    PublishStockList.PublishStock item = new PublishStockList.PublishStock();
                    item.stockCode = entry.optString("stkcode");
                    item.stockName = entry.optString("stkname");
                    stocks.add(item);
                }
                result.stocks = stocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 年报公布日程回调
     */
    public interface PublishListCallback {
        void onNetError(ErrorKind errKind);

        void onLoaded(PublishStockList result);

        void onFailure(String err);
    }

}
