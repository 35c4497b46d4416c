/*
 * Keeps one list of OHLCItem per stock code in a single LRU cache shared by the whole process,
 * reached through the lazily created instance.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 60分K快取, keyed by stock code; sized like CacheFifteenK.
 */
public class CacheSixtyK implements SseSerializable {

    /**
     * LruCache is built without a sizeOf override, so each entry counts as 1 and the limit is a
     * number of codes. A 256 MB heap allows 268435456 / 1024 / 8 = 32768 codes before the least
     * recently used is evicted.
     */
    private final LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache =
            new LruCache<String, CopyOnWriteArrayList<OHLCItem>>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

    private static CacheSixtyK instance;

    /**
     * Synchronized so that two threads calling it first can't create two caches.
     */
    public static synchronized CacheSixtyK getInstance() {
        if (instance == null) {
            instance = new CacheSixtyK();
        }
        return instance;
    }

    public void addToCache(String code, CopyOnWriteArrayList<OHLCItem> dataList) {
        // LruCache rejects a null code or list with a NullPointerException.
        ohlcCache.put(code, dataList);
    }

    public CopyOnWriteArrayList<OHLCItem> getFromCache(String code) {
        // Null when the code was never added, was evicted or was removed.
        return ohlcCache.get(code);
    }

    public void removeCache(String code) {
        ohlcCache.remove(code);
    }
}
