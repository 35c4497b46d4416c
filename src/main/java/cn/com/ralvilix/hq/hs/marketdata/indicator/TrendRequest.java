/*
 * Requests the up/down trend series and keeps it in a map cache that later responses extend.
 * createRequestUrl adds a poststr drawn from the cache; onData parses only the first record's
 * jsonvalue array into items, merges them into cache and hands the cache to the Callback after the
 * parent's onData. cache, cacheKey and lastItem carry over between responses until clear() resets
 * them.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendRequest extends AutoRefreshRequest {
    /**
     * Items keyed by poststr, merged across responses and emptied on a new update key or an empty
     * reply.
     */
    private SimpleArrayMap<String, RatioItem> cache = new SimpleArrayMap<>();
    private Callback callback;
    private String cacheKey;
    /**
     * Source of fallback values for points that fail to parse; null after clear().
     */
    private RatioItem lastItem = null;

    public TrendRequest(Callback callback) {
        this.callback = callback;
    }

    @Override
    public String getToken() {
        return "zdtrend";
    }

    @Override
    public String createRequestUrl() {
        String url = "tc_mfuncno=1200&tc_sfuncno=19";
        // When the cache holds a key k the URL becomes tc_mfuncno=1200&tc_sfuncno=19&poststr=k; an
        // empty cache sends no poststr.
        if ((!TextUtils.isEmpty(CacheKeyUtils.lastKey(cache)))) {
            url += "&poststr=" + CacheKeyUtils.lastKey(cache);
        }
        return url;
    }

    @Override
    public void sendRequest() {
        HsRequester.send(token, createRequestUrl(), this);
    }

    @Override
    public void onData(String token, RecordTable[] data) {
        if (!this.token.equals(token)) {
            return;
        }
        if (data.length == 0) {
            super.onData(token, data);
            return;
        }
        // Only the first record is read; any further records are ignored.
        RecordTable record = data[0];

        if (data[0].isError()) {
            super.onData(token, data);
            return;
        }

        SimpleArrayMap<String, RatioItem> cacheItem = new SimpleArrayMap<>();
        String jsonData = record.getString("jsonvalue");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RatioItem item = new RatioItem();
                        JSONObject object = jsonArray.optJSONObject(i);
                        if (null != object) {
                            item.postStr = object.optString("poststr");
                            // ups and downs must both be non-empty numbers for the point to count
                            // as valid.
                            String ztStr = object.optString("ups");
                            String dtStr = object.optString("downs");
                            Float upValue = null, downValue = null;
                            boolean parseOk = false;
                            if (!TextUtils.isEmpty(ztStr) && !TextUtils.isEmpty(dtStr)) {
                                try {
                                    upValue = Float.parseFloat(ztStr);
                                    downValue = Float.parseFloat(dtStr);
                                    parseOk = true;
                                } catch (Exception ignore) {
                                }
                            }
                            // A failed point is stored invalid with lastItem's ups and downs, for
                            // example 1200/800 copied onto a point whose ups is "", or nulls when
                            // no good point exists yet.
                            if (!parseOk) {
                                if (lastItem != null) {
                                    //解析失败使用上一次正确值
                                    item.upValue = lastItem.upValue;
                                    item.downValue = lastItem.downValue;
                                }
                            } else {
                                item.upValue = upValue;
                                item.downValue = downValue;
                                lastItem = item;
                            }
                            item.valid = parseOk;
                            item.lastUpdate = object.optString("lastuptdate");
                        }
                        // A null object still adds an empty item under a null key; a duplicate
                        // poststr keeps the later item.
                        cacheItem.put(item.postStr, item);
                    }
                    //检查cacheKey
                    String newKey = CacheKeyUtils.lastUpdateDate(cacheItem);
                    // A changed update key clears the old series and lastItem before the batch is
                    // merged.
                    if (null != newKey && !newKey.equals(cacheKey)) {
                        //数据发生更新,清缓存
                        cacheKey = newKey;
                        clear();
                    }

                    if (null != cache) {
                        cache.putAll(cacheItem);
                    }
                } else {
                    // An empty array or empty jsonvalue empties the cache; a JSON parse failure
                    // leaves it and still notifies the Callback.
                    clear();
                }
            } catch (Exception ignore) {
            }
        } else {
            clear();
        }
        // The Callback receives the live cache map shared with this request.
        super.onData(token, data);
        if (null != callback) {
            callback.onUpdate(cache);
        }
    }

    public void clear() {
        if (null != cache) {
            cache.clear();
        }
        lastItem = null;
    }

    public interface Callback {
        void onUpdate(SimpleArrayMap<String, RatioItem> cache);
    }
}
