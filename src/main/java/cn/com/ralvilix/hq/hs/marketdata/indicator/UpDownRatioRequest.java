/*
 * Requests the up-ratio series, optionally including new shares, and caches it across responses.
 * createRequestUrl adds newsharesflag and a poststr from the cache; onData parses only the first
 * record's array, taking two values and two optional rates per point, merges the items into cache,
 * calls the parent's onData and passes the cache to the Callback. cache, cacheKey and lastItem
 * persist until clear() or a new update key.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;
import com.talvirex.table.RecordTable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpDownRatioRequest extends AutoRefreshRequest {
    /**
     * Read only when the URL is built, so a change applies from the next request.
     */
    public boolean newSharesFlag = false;
    private SimpleArrayMap<String, RatioItem> cache = new SimpleArrayMap<>();
    private Callback callback;
    private String cacheKey;
    private RatioItem lastItem = null;

    public UpDownRatioRequest(Callback callback) {
        this.callback = callback;
    }

    @Override
    public String getToken() {
        return "yzb";
    }

    @Override
    public String createRequestUrl() {
        String url = "tc_mfuncno=1200&tc_sfuncno=22";
        if (newSharesFlag) {
            url += "&newsharesflag=1"; // 包含新股
        }
        // A cached key k adds &poststr=k after any newsharesflag parameter.
        if (!TextUtils.isEmpty(CacheKeyUtils.lastKey(cache))) {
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
        // Only the first record is parsed.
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
                            // yzb and zb are required: both must be non-empty numbers or the point
                            // is invalid.
                            String ztStr = object.optString("yzb");
                            String dtStr = object.optString("zb");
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
                            if (!parseOk) {
                                // Fallback copies all four numbers from lastItem, so a failed
                                // point shows the last good rates too.
                                if (lastItem != null) {
                                    //解析失败使用上一次正确值
                                    item.upValue = lastItem.upValue;
                                    item.downValue = lastItem.downValue;
                                    item.upRate = lastItem.upRate;
                                    item.downRate = lastItem.downRate;
                                }
                            } else {
                                item.upValue = upValue;
                                item.downValue = downValue;
                                // 其它值可选,无值不处理
                                try {
                                    item.upRate = Float.parseFloat(object.optString("fbl"));
                                    item.downRate = Float.parseFloat(object.optString("zbl"));
                                } catch (Exception ignore) {
                                }
                                lastItem = item;
                            }
                            item.valid = parseOk;
                            item.lastUpdate = object.optString("lastuptdate");
                        }
                        // Null objects add an empty item under a null key; repeated poststr values
                        // keep the later item.
                        cacheItem.put(item.postStr, item);
                    }
                    //检查cacheKey
                    String newKey = CacheKeyUtils.lastUpdateDate(cacheItem);
                    // A new update key empties cache and lastItem before the merge.
                    if (null != newKey && !newKey.equals(cacheKey)) {
                        //数据发生更新,清缓存
                        cacheKey = newKey;
                        clear();
                    }

                    if (null != cache) {
                        cache.putAll(cacheItem);
                    }
                } else {
                    // Empty array or empty jsonvalue clears the cache; malformed JSON leaves it as
                    // it was.
                    clear();
                }
            } catch (Exception ignore) {

            }
        } else {
            clear();
        }

        // Parent first, then the Callback with the live cache.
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
