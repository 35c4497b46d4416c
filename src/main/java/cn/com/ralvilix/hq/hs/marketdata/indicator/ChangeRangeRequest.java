/*
 * Requests a range series and a rank list together and keeps the series in a map that later
 * responses extend rather than replace. createRequestUrl adds a poststr taken from the current
 * cache. onData sorts records by status prefix, merges parsed series items into cache and builds a
 * new rank list, then calls the parent's onData and passes the ranks and the whole cache to the
 * Callback. cache, cacheKey and lastItem persist across responses until clear() runs, called by
 * the owner or when a response brings a new update key.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChangeRangeRequest extends AutoRefreshRequest {
    /**
     * Series items keyed by poststr; each response merges into it, so keys missing from the latest
     * response stay.
     */
    private SimpleArrayMap<String, RatioItem> cache = new SimpleArrayMap<>();
    private Callback callback;
    private String cacheKey;
    /**
     * Most recent item whose two values both parsed; it outlives a response and is the fallback
     * for items that fail to parse, until clear() nulls it.
     */
    private RatioItem lastItem = null;

    public ChangeRangeRequest(Callback callback) {
        this.callback = callback;
    }


    @Override
    public String getToken() {
        return "zdf";
    }

    @Override
    public String createRequestUrl() {
        String url = "tc_mfuncno=1200&tc_sfuncno=23";
        // With an empty cache only the function numbers are sent; otherwise the key
        // CacheKeyUtils.lastKey picks is added, so a key k gives
        // tc_mfuncno=1200&tc_sfuncno=23&poststr=k.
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
        // An empty response still reaches the parent but never the Callback.
        if (data.length == 0) {
            super.onData(token, data);
            return;
        }
        ArrayList<RankItem> ranks = new ArrayList<>();
        for (RecordTable record : data) {
            // One error record ends handling of the whole response: anything already merged into
            // cache stays, and the Callback is skipped.
            if (record.isError()) {
                super.onData(token, data);
                return;
            }
            if (record.status.startsWith("zset_hqsy_zfzs")) {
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
                                    String ztStr = object.optString("highzhf");
                                    String dtStr = object.optString("lowzhf");
                                    Float upValue = null, downValue = null;
                                    boolean parseOk = false;
                                    // Both strings must be non-empty and both must parse; if
                                    // lowzhf fails after highzhf parsed, parseOk stays false and
                                    // the parsed upValue is dropped.
                                    if (!TextUtils.isEmpty(ztStr) && !TextUtils.isEmpty(dtStr)) {
                                        try {
                                            upValue = Float.parseFloat(ztStr);
                                            downValue = Float.parseFloat(dtStr);
                                            parseOk = true;
                                        } catch (Exception ignore) {
                                        }
                                    }
                                    if (!parseOk) {
                                        // A failed item is still stored, marked invalid, with both
                                        // values borrowed from lastItem, or both null if there is
                                        // none. After a good point 3.2/-1.5, a point with empty
                                        // highzhf is stored as 3.2/-1.5 with valid false.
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
                                // The item is put even when its object is null, with a null key
                                // and no values; a repeated poststr replaces the earlier item of
                                // this batch.
                                cacheItem.put(item.postStr, item);
                            }
                            //检查cacheKey
                            String newKey = CacheKeyUtils.lastUpdateDate(cacheItem);
                            // A new update key empties the cache before merging so old points do
                            // not mix in; clear() also drops lastItem, even one set during this
                            // batch.
                            if (null != newKey && !newKey.equals(cacheKey)) {
                                //数据发生更新,清缓存
                                cacheKey = newKey;
                                clear();
                            }

                            if (null != cache) {
                                cache.putAll(cacheItem);
                            }
                        } else {
                            // An empty array, or an empty jsonvalue below, empties the cache;
                            // invalid JSON instead leaves the cache untouched.
                            clear();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    clear();
                }
            }

            // Entries of part1 become RankItems in array order; non-object entries are skipped,
            // and a JSON failure keeps the ranks gathered so far.
            if (record.status.startsWith("scsj")) {
                try {
                    JSONObject data0 = new JSONObject(record.getString("jsonvalue"));
                    JSONArray arr0 = data0.optJSONArray("part1");
                    if (arr0 != null) {
                        for (int i = 0; i < arr0.length(); i++) {
                            JSONObject item = arr0.optJSONObject(i);
                            if (item != null) {
                                RankItem itemZt = new RankItem();
                                itemZt.data = item.optInt("data");
                                itemZt.desc = item.optString("desc");
                                itemZt.secKey = item.optString("seckey");
                                ranks.add(itemZt);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // The parent is told first; the Callback then gets the live cache map, not a copy.
        super.onData(token, data);
        if (null != callback) {
            callback.onRankUpdate(ranks, cache);
        }
    }

    public void clear() {
        if (null != cache) {
            cache.clear();
        }
        lastItem = null;
    }

    public interface Callback {
        void onRankUpdate(final ArrayList<RankItem> ranks, SimpleArrayMap<String, RatioItem> cacheItem);
    }
}
