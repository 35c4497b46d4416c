/*
 * Reads the last entry of a RatioItem cache. The indicator requests use its key as the poststr
 * paging value and its lastUpdate as the date that decides whether to reset the cache.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

import androidx.collection.SimpleArrayMap;

public final class CacheKeyUtils {
    /**
     * Returns null for a null or empty cache, so callers can pass the result straight to
     * TextUtils.isEmpty.
     */
    public static String lastKey(SimpleArrayMap<String, RatioItem> cache) {
        if(cache != null && cache.size() > 0){
            return cache.keyAt(cache.size()-1);
        }

        return null;
    }

    /**
     * Unlike lastKey, this needs a non-null cache; it returns null for an empty map or a null last
     * value.
     */
    public static String lastUpdateDate(SimpleArrayMap<String, RatioItem> cache) {
        if(cache.size() > 0){
            RatioItem item =  cache.valueAt(cache.size()-1);
            if(item != null){
                return item.lastUpdate;
            }
        }

        return null;
    }
}
