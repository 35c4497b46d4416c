/*
 * Loads broadcast messages for the user's watchlist in a chain: subscribe loads the default
 * favourites, onDataLoaded hands them to a WatchlistSync to obtain a watchlist id, onSuccess
 * stores that id and calls requestBroadcasts, and onResult parses the RecordTable reply into
 * BroadcastMessage objects for WatchlistCallback. Replies whose tag is not the latest from the
 * RequestTagger are ignored. Error code 1005 restarts the chain from subscribe, giving up after
 * three consecutive failures.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.model.watchlist.QuoteDataListener;
import cn.com.ralvilix.model.watchlist.StockHolder;
import cn.com.ralvilix.model.watchlist.WatchlistSync;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取自选股直播信息的模型
 *
 */

public final class WatchlistBroadcastPresenter implements QuoteDataListener, WatchlistSync.SyncListener, ResultCallback {
    public interface WatchlistCallback {
        void onNetFail(ErrorKind err);

        void showHint(String msg);

        void showError(String msg);

        void onMessages(ArrayList<BroadcastMessage> list);
    }

    private WatchlistCallback callback;
    /**
     * Sequence of the last 1005 failure; together with errorCount it persists across retries to
     * detect consecutive failures.
     */
    private int lastSeq;
    private int errorCount;

    private String watchlistId;
    private WatchlistSync watchlistSync;
    /**
     * Tags each request with a sequence; onResult drops replies that are not the latest and reads
     * the number after the colon.
     */
    private RequestTagger urlConfig = new RequestTagger();

    public WatchlistBroadcastPresenter(WatchlistCallback callback) {
        this.callback = callback;
    }

    public final boolean subscribe() {
        FavoriteStore.getInstance().load("default", this);
        return true;
    }

    @Override
    public final void onDataLoaded(ArrayList<cn.com.ralvilix.model.watchlist.StockItem> stocks) {
        // A null or empty list gives a hint and stops; no sync or request is made.
        if (stocks == null || stocks.size() == 0) {
            callback.showHint("您尚未添加自选股。");
        } else {
            // A new WatchlistSync is created on each load, so onSuccess reads the id from the most
            // recent one.
            watchlistSync = new WatchlistSync(this, "1");
            watchlistSync.setStockList(stocks);
            watchlistSync.requestStatus();
        }
    }

    @Override
    public final void onError(String msg) {
        callback.showError(msg);
    }

    @Override
    public final void onNetError(ErrorKind err) {
        callback.onNetFail(err);
    }

    @Override
    public final void onSuccess(String msg) {
        // Stores the id from the sync, then asks for the first batch with no poststr.
        watchlistId = watchlistSync.zxgId;
        requestBroadcasts(null);
    }

    public final boolean requestBroadcasts(String postStr) {
        // watchlistId is appended as is and stays null until onSuccess has run.
        String param = "tc_mfuncno=1100&tc_sfuncno=64" + "&zxgid=" + watchlistId;
        // postStr is added only when non-empty; count is always 20, e.g.
        // "...&zxgid=ID&poststr=abc&count=20".
        if (postStr != null && postStr.length() > 0) param += ("&poststr=" + postStr);
        param += "&count=20";

        StockHolder.send(urlConfig.withSequence("zxgbroadcast"), param, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] resultData, final ErrorKind err) {
        // Replies from older sequences are dropped before anything else, errors included.
        if (!urlConfig.isLatestTag(tag)) return;
        if (null == callback) {
            return;
        }
        if (err != null) {
            callback.onNetFail(err);
            return;
        }
        RecordTable recordTable = null;
        try {
            recordTable = new RecordTable(resultData);
        } catch (Exception e) {
            callback.showError("结果解析错误");
            return;
        }
        // The sequence is the text after the first colon, e.g. tag "zxgbroadcast:7" gives 7.
        int currentSeq = Integer.parseInt(tag.substring(tag.indexOf(":") + 1));
        if (recordTable.isError()) {
            String errCode = recordTable.getString("errcode");
            if (errCode != null && errCode.equals("1005")) {
                // 连续失败计数，序号不连续时重新计数
                if (lastSeq == 0 || (currentSeq - lastSeq == 1)) {
                    // E.g. 1005 failures at sequences 4, 5 and 6 count 1, 2 and 3, and the third
                    // shows the error and resets; a later failure at 9 after 6 sets the count to 0
                    // instead.
                    errorCount++;
                } else {
                    errorCount = 0;
                }
                lastSeq = currentSeq;

                if (errorCount >= 3) {
                    callback.showError("请求自选股信息失败。");
                    errorCount = 0;
                    return;
                }

                // Retries from the favourites load, which reaches requestBroadcasts again only if
                // the load and the sync succeed.
                subscribe();
            }
            // Errors with any other code end here without a callback.
            return;
        }
        ArrayList<BroadcastMessage> messageArrayList = new ArrayList<>();
        String jsonValue = recordTable.getString("jsonvalue");
        // A missing or empty jsonvalue is shown as a hint, not an error.
        if (jsonValue == null || jsonValue.length() == 0) {
            callback.showHint("暂无直播消息");
            return;
        }
        try {
            JSONArray detailArray = new JSONArray(jsonValue);
            for (int i = 0; i < detailArray.length(); i++) {
                JSONObject subjsonObject = detailArray.optJSONObject(i);
                BroadcastMessage message = new BroadcastMessage();
                // Same field mapping as BroadcastPresenter; a non-object element still adds an
                // empty message.
                if (subjsonObject != null) {
                    message.id = subjsonObject.optString("id");
                    message.time = subjsonObject.optString("event_time");

                    JSONObject codeObject = subjsonObject.optJSONObject("sDtSecCode");
                    StockItem stockItem = new StockItem();
                    if (codeObject != null) {
                        try {
                            stockItem.classId = Integer.parseInt(codeObject.optString("classid"));
                        } catch (Exception e) { }
                        try {
                            stockItem.exchangeId = Integer.parseInt(codeObject.optString("exchid"));
                        } catch (Exception e) { }
                        stockItem.stockCode = codeObject.optString("stkcode");
                        message.precision = codeObject.optString("precision");
                    }
                    stockItem.stockName = subjsonObject.optString("sSecName");
                    message.stock = stockItem;

                    message.title = subjsonObject.optString("Title");
                    message.content = subjsonObject.optString("Content");
                    message.contentColor = subjsonObject.optString("ContentColor");
                    message.tips = subjsonObject.optString("Tips");
                }
                messageArrayList.add(message);
            }
        } catch (Exception e) {
            // A parse failure discards the whole list and onMessages is not called.
            callback.showError("结果解析错误");
            return;
        }

        callback.onMessages(messageArrayList);
    }
}
