/*
 * Requests the limit-up and limit-down count series and two summary strings, caching the series
 * across responses. createRequestUrl adds a poststr from the cache; onData merges series items
 * parsed from zts and dts into cache and reads the two summary strings from a separate record. It
 * then calls the parent's onData and passes the strings and the cache to the Callback. The cache,
 * its update key, the fallback item and both strings stay in the instance between responses.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LimitStatRequest extends AutoRefreshRequest {

    /**
     * Series items by poststr; partial responses add to or overwrite entries without removing the
     * others.
     */
    private SimpleArrayMap<String, RatioItem> cache = new SimpleArrayMap<>();
    private Callback callback;
    private String cacheKey;
    /**
     * These two strings keep their previous values when a response has no else-prefixed record or
     * its jsonvalue is empty or invalid.
     */
    private String limitUpStat;
    private String limitDownStat;
    /**
     * Last fully parsed item, used to fill items whose counts fail to parse; reset only by
     * clear().
     */
    private RatioItem lastItem = null;

    public LimitStatRequest(Callback callback) {
        this.callback = callback;
    }


    @Override
    public String getToken() {
        return "zdt";
    }

    @Override
    public String createRequestUrl() {
        String url = "tc_mfuncno=1200&tc_sfuncno=20";
        // An empty cache sends just tc_mfuncno=1200&tc_sfuncno=20; a cached key k adds &poststr=k.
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

        for (RecordTable record : data) {
            // An error record stops at once: the parent is told, the Callback is not, and earlier
            // records of this response keep their effect.
            if (record.isError()) {
                super.onData(token, data);
                return;
            }
            // Series record: a JSON array of objects carrying poststr, zts, dts and lastuptdate.
            if (record.status.startsWith("zset_hqsy_zdtzs")) {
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
                                    String ztStr = object.optString("zts");
                                    String dtStr = object.optString("dts");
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
                                    // When zts or dts is empty or not a number, the item is kept
                                    // as invalid with lastItem's counts; for instance after 45/8,
                                    // a point with dts "" is stored as 45/8, valid false.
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
                                // Null objects still add an empty item under a null key; duplicate
                                // poststr values keep the later item.
                                cacheItem.put(item.postStr, item);
                            }
                            //检查cacheKey
                            String newKey = CacheKeyUtils.lastUpdateDate(cacheItem);
                            // A changed update key empties cache and lastItem before this batch is
                            // merged in.
                            if (null != newKey && !newKey.equals(cacheKey)) {
                                //数据发生更新,清缓存
                                cacheKey = newKey;
                                clear();
                            }

                            if (null != cache) {
                                cache.putAll(cacheItem);
                            }
                        } else {
                            // An empty array, or an empty jsonvalue below, empties the cache,
                            // while malformed JSON leaves it unchanged.
                            clear();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    clear();
                }
            }
            if (record.status.startsWith("else")) {
                String jsonData = record.getString("jsonvalue");
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        JSONObject data0 = new JSONObject(jsonData);
                        limitUpStat = data0.optString("zrdt");
                        // optString gives an empty string for a missing key, so a present record
                        // with a missing key overwrites the old value with "".
                        limitDownStat = data0.optString("zrzt");
                    } catch (Exception e) {

                    }
                }
            }
        }
        // The Callback receives the live cache, which this instance keeps changing on later
        // responses.
        super.onData(token, data);
        if (null != callback) {
            callback.onLimitStat(limitUpStat, limitDownStat, cache);
        }
    }

    public void clear() {
        if (null != cache) {
            cache.clear();
        }
        lastItem = null;
    }

    public interface Callback {
        void onLimitStat(final String limitUpStat, final String limitDownStat,
                         SimpleArrayMap<String, RatioItem> cacheItem);
    }
}
