/*
 * Routes chart-data reads and writes to per-type singleton caches, choosing the cache by a label
 * string. Most methods serve only the two intraday labels "ChartTypeOneDay" and
 * "ChartTypeFiveDay", for OHLC lists, chart responses, reference info and IOPV reference info.
 * Kline labels such as "dayk" or "m15" reach their caches only through addChartCacheByType and
 * getCachedOhlc. After-plate trend data goes to its own cache whatever the label. An unknown label
 * makes writes do nothing and makes reads return a new empty collection, or null for a chart
 * response, and a null label throws NullPointerException from the string switch.
 */
package com.drateto.core.model;

import com.drateto.core.AfterPlateTrendCache;
import com.drateto.core.CacheChartFiveDay;
import com.drateto.core.CacheChartOneDay;
import com.drateto.core.CacheDayK;
import com.drateto.core.CacheFifteenK;
import com.drateto.core.CacheFiveK;
import com.drateto.core.CacheMonthK;
import com.drateto.core.CacheOnehunderedTwentyk;
import com.drateto.core.CacheSixtyK;
import com.drateto.core.CacheThirtyK;
import com.drateto.core.CacheWeekK;
import com.drateto.core.OHLCItem;
import com.drateto.core.response.ChartResponse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartCacheRouter {

    /**
     * Created lazily by getInstance; the router holds no other state, so every instance would
     * route to the same caches.
     */
    static ChartCacheRouter instance;

    /**
     * The first null check skips the lock once the instance exists, and the second, inside the
     * class lock, stops two threads that both passed the first check from each creating one.
     */
    public static ChartCacheRouter getInstance() {
        if (instance == null) {
            synchronized (ChartCacheRouter.class) {
                if (instance == null) {
                    instance = new ChartCacheRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the after-plate trend list by key alone, with no chart label involved.
     */
    public CopyOnWriteArrayList<OHLCItem> getAfterPlateTrend(String key) {
        return AfterPlateTrendCache.getInstance().getFromCache(key);
    }

    /**
     * Only the two intraday labels are served here; a kline label such as "dayk" falls through to
     * an empty list, so kline reads must go through getCachedOhlc.
     */
    public CopyOnWriteArrayList<OHLCItem> getChartData(String chartType, String key) {
        switch (chartType) {
            case "ChartTypeOneDay":
                return CacheChartOneDay.getInstance().getFromCache(key);
            case "ChartTypeFiveDay":
                return CacheChartFiveDay.getInstance().getFromCache(key);
        }
        // A fresh list on every miss, so items a caller adds to it are never stored anywhere.
        return new CopyOnWriteArrayList<>();
    }

    /**
     * Takes the key first and the label last, unlike getChartData, which takes the label first; an
     * unknown label stores nothing.
     */
    public void putChartResponseByType(String key, ChartResponse response, String chartType) {
        switch (chartType) {
            case "ChartTypeOneDay":
                CacheChartOneDay.getInstance().putChartResponse(key, response);
                break;
            case "ChartTypeFiveDay":
                CacheChartFiveDay.getInstance().putChartResponse(key, response);
                break;
        }
    }

    /**
     * Stores reference info for the key in the matching intraday cache; kline labels are ignored.
     */
    public void addRefCacheByType(String chartType, String key, ConcurrentHashMap<String, String> info) {
        switch (chartType) {
            case "ChartTypeOneDay":
                CacheChartOneDay.getInstance().addToRefCache(key, info);
                break;
            case "ChartTypeFiveDay":
                CacheChartFiveDay.getInstance().addToRefCache(key, info);
                break;
        }
    }

    /**
     * Goes to the after-plate trend cache whatever chart is shown; removeAfterPlateTrend undoes
     * it.
     */
    public void addAfterPlateTrend(String key, CopyOnWriteArrayList<OHLCItem> items) {
        AfterPlateTrendCache.getInstance().addToCache(key, items);
    }

    /**
     * These labels must match getCachedOhlc character for character, or stored items are never
     * found.
     */
    public void addChartCacheByType(String klineType, String key, CopyOnWriteArrayList<OHLCItem> items) {
        // An unknown label, such as "m1", drops the items without notice; for example "m60" goes
        // to CacheSixtyK and comes back only through getCachedOhlc("m60", key).
        switch (klineType) {
            case "dayk":
                CacheDayK.getInstance().addToCache(key, items);
                break;
            case "weekk":
                CacheWeekK.getInstance().addToCache(key, items);
                break;
            case "monthk":
                CacheMonthK.getInstance().addToCache(key, items);
                break;
            case "m5":
                CacheFiveK.getInstance().addToCache(key, items);
                break;
            case "m15":
                CacheFifteenK.getInstance().addToCache(key, items);
                break;
            case "m30":
                CacheThirtyK.getInstance().addToCache(key, items);
                break;
            case "m60":
                CacheSixtyK.getInstance().addToCache(key, items);
                break;
            case "m120":
                CacheOnehunderedTwentyk.getInstance().addToCache(key, items);
                break;
            case "ChartTypeOneDay":
                CacheChartOneDay.getInstance().addToCache(key, items);
                break;
            case "ChartTypeFiveDay":
                CacheChartFiveDay.getInstance().addToCache(key, items);
                break;
        }
    }

    /**
     * Covers all ten labels that addChartCacheByType writes, intraday and kline, so it is the read
     * that matches that write.
     */
    public CopyOnWriteArrayList<OHLCItem> getCachedOhlc(String chartType, String key) {
        switch (chartType) {
            case "ChartTypeOneDay":
                return CacheChartOneDay.getInstance().getFromCache(key);
            case "ChartTypeFiveDay":
                return CacheChartFiveDay.getInstance().getFromCache(key);
            case "dayk":
                return CacheDayK.getInstance().getFromCache(key);
            case "weekk":
                return CacheWeekK.getInstance().getFromCache(key);
            case "monthk":
                return CacheMonthK.getInstance().getFromCache(key);
            case "m5":
                return CacheFiveK.getInstance().getFromCache(key);
            case "m15":
                return CacheFifteenK.getInstance().getFromCache(key);
            case "m30":
                return CacheThirtyK.getInstance().getFromCache(key);
            case "m60":
                return CacheSixtyK.getInstance().getFromCache(key);
            case "m120":
                return CacheOnehunderedTwentyk.getInstance().getFromCache(key);
        }
        // Unknown labels get a new empty list, not null, so callers can iterate the result without
        // a null check.
        return new CopyOnWriteArrayList<>();
    }

    public void removeAfterPlateTrend(String key) {
        AfterPlateTrendCache.getInstance().removeCache(key);
    }


    /**
     * Separate from addRefCacheByType: IOPV reference info goes to its own store in the same
     * intraday cache, and getRefIopvCacheByType reads it back.
     */
    public void addRefIopvCacheByType(String chartType, String key, ConcurrentHashMap<String, String> info) {
        switch (chartType) {
            case "ChartTypeOneDay":
                CacheChartOneDay.getInstance().addToRefIOPVCache(key, info);
                break;
            case "ChartTypeFiveDay":
                CacheChartFiveDay.getInstance().addToRefIOPVCache(key, info);
                break;
        }
    }

    /**
     * Removes only the stored ChartResponse; the OHLC list for the same key stays until
     * removeChartCacheByType is called.
     */
    public void removeChartResponseByType(String key, String chartType) {
        switch (chartType) {
            case "ChartTypeOneDay":
                CacheChartOneDay.getInstance().removeChartResponse(key);
                break;
            case "ChartTypeFiveDay":
                CacheChartFiveDay.getInstance().removeChartResponse(key);
                break;
        }
    }

    /**
     * Unlike the list and map getters, an unknown label gives null here, so callers must check for
     * null.
     */
    public ChartResponse getChartResponseByType(String key, String chartType) {
        switch (chartType) {
            case "ChartTypeOneDay":
                return CacheChartOneDay.getInstance().getChartResponse(key);
            case "ChartTypeFiveDay":
                return CacheChartFiveDay.getInstance().getChartResponse(key);
        }
        return null;
    }

    /**
     * An unknown label gives a new empty map instead of null.
     */
    public ConcurrentHashMap<String, String> getRefCacheByType(String chartType, String key) {
        switch (chartType) {
            case "ChartTypeOneDay":
                return CacheChartOneDay.getInstance().getFromRefCache(key);
            case "ChartTypeFiveDay":
                return CacheChartFiveDay.getInstance().getFromRefCache(key);
        }
        return new ConcurrentHashMap<>();
    }

    public ConcurrentHashMap<String, String> getRefIopvCacheByType(String chartType, String key) {
        switch (chartType) {
            case "ChartTypeOneDay":
                return CacheChartOneDay.getInstance().getFromRefIOPVCache(key);
            case "ChartTypeFiveDay":
                return CacheChartFiveDay.getInstance().getFromRefIOPVCache(key);
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Kline labels are not handled, so kline lists stored through addChartCacheByType cannot be
     * removed by this method.
     */
    public void removeChartCacheByType(String chartType, String key) {
        switch (chartType) {
            case "ChartTypeOneDay":
                CacheChartOneDay.getInstance().removeCache(key);
                break;
            case "ChartTypeFiveDay":
                CacheChartFiveDay.getInstance().removeCache(key);
                break;
        }
    }
}
