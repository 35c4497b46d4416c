/*
 * Keeps one list of OHLCItem per stock code in a single LRU cache shared by the whole process,
 * reached through the lazily created instance.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 周K快取, keyed by stock code; sized like CacheFifteenK.
 */
public class CacheWeekK implements SseSerializable {

    /**
     * Each entry weighs 1 because sizeOf is not overridden, so the bound is a count of codes. For
     * example, 256 MB of heap gives 268435456 / 1024 / 8 = 32768 codes before the least recently
     * used one is evicted.
     */
    private final LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache =
            new LruCache<String, CopyOnWriteArrayList<OHLCItem>>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

    private static CacheWeekK instance;

    /**
     * Synchronized so that racing first calls share one cache.
     */
    public static synchronized CacheWeekK getInstance() {
        if (instance == null) {
            instance = new CacheWeekK();
        }
        return instance;
    }

    public void addToCache(String code, CopyOnWriteArrayList<OHLCItem> dataList) {
        // LruCache throws a NullPointerException for a null code or list.
        ohlcCache.put(code, dataList);
    }

    public CopyOnWriteArrayList<OHLCItem> getFromCache(String code) {
        // Null for an unknown, evicted or removed code.
        return ohlcCache.get(code);
    }

    public void removeCache(String code) {
        ohlcCache.remove(code);
    }
}
