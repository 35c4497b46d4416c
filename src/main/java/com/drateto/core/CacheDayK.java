/*
 * Holds daily OHLC lists keyed by code in one LRU cache behind a lazily created singleton, storing
 * a list only when none is cached yet for that code.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 極速報價和K線圖的日K快取
 *
 */
public class CacheDayK implements SseSerializable {

    private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;

    private static CacheDayK instance;

    public static CacheDayK getInstance() {
        if(null == instance) {
            instance = new CacheDayK();
        }
        return instance;
    }

    private CacheDayK() {
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        // The default sizeOf makes each entry weigh 1, so this is an entry cap: a 256 MB heap
        // gives 262144 KB and 32768 entries.
        int cacheSize = maxMemory / 8;
        ohlcCache = new LruCache<>(cacheSize);
    }

    public void addToCache(String code, CopyOnWriteArrayList<OHLCItem> dataList) {
        // 只在尚無快取時寫入，已有的資料不覆蓋
        synchronized(ohlcCache) {
            // get also marks an existing entry as most recently used; to replace a cached list,
            // call removeCache first.
            if(null == ohlcCache.get(code)) {
                ohlcCache.put(code, dataList);
            }
        }
    }

    public void clearAll() {
        ohlcCache.evictAll();
    }

    public CopyOnWriteArrayList<OHLCItem> getFromCache(String code) {
        return ohlcCache.get(code);
    }

    /**
     * Measures the snapshot's toString text in bytes, with integer division truncating to whole
     * kilobytes.
     */
    public double getSize() {
        double size = 0;

        // 算算看快取總共會佔多少KB
        size += ohlcCache.snapshot().toString().getBytes().length / 1024;

        return size;
    }

    public void removeCache(String code) {
        ohlcCache.remove(code);
    }
}
