/*
 * Keeps four separate in-memory LRU caches keyed by code: OHLC lists, two kinds of reference
 * string maps, and whole chart responses, all reached through one lazily created singleton.
 * Writers put values by key, readers get them by the same key, and removeCache or clearAll drop
 * entries from all four caches at once. getSize gives a rough kilobyte figure from the text form
 * of each cache's snapshot.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.response.ChartResponse;
import com.drateto.core.util.SseSerializable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheChartFiveDay implements SseSerializable {

    private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
    private LruCache<String, ConcurrentHashMap<String, String>> refCache;
    private LruCache<String, ConcurrentHashMap<String, String>> refIOPVCache;

    private LruCache<String, ChartResponse> chartResponseCache;

    private static CacheChartFiveDay instance;

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static CacheChartFiveDay getInstance() {
        if(null == instance) {
            instance = new CacheChartFiveDay();
        }
        return instance;
    }

    private CacheChartFiveDay() {
        // LruCache's default sizeOf counts each entry as 1, so cacheSize caps the number of
        // entries per cache; a 256 MB max heap gives 262144 KB and a cap of 26214 entries.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 10;
        ohlcCache = new LruCache<>(cacheSize);
        refCache = new LruCache<>(cacheSize);
        refIOPVCache = new LruCache<>(cacheSize);
        chartResponseCache = new LruCache<>(cacheSize);
    }

    /**
     * put replaces any earlier list for the same code, and the least recently used entry is
     * dropped once the cap is passed; LruCache rejects a null key or value.
     */
    public void addToCache(String code, CopyOnWriteArrayList<OHLCItem> ohlcs) {
        ohlcCache.put(code, ohlcs);
    }

    public void addToRefCache(String securityID, ConcurrentHashMap<String, String> ref) {
        refCache.put(securityID, ref);
    }

    public void addToRefIOPVCache(String securityID, ConcurrentHashMap<String, String> ref) {
        refIOPVCache.put(securityID, ref);
    }

    /**
     * Empties all four caches, which the singleton keeps using afterwards.
     */
    public void clearAll() {
        ohlcCache.evictAll();
        refCache.evictAll();
        refIOPVCache.evictAll();
        chartResponseCache.evictAll();
    }

    public ChartResponse getChartResponse(String code) {
        return chartResponseCache.get(code);
    }

    public CopyOnWriteArrayList<OHLCItem> getFromCache(String code) {
        return ohlcCache.get(code);
    }

    public ConcurrentHashMap<String, String> getFromRefCache(String securityID) {
        return refCache.get(securityID);
    }

    public ConcurrentHashMap<String, String> getFromRefIOPVCache(String securityID) {
        return refIOPVCache.get(securityID);
    }

    /**
     * Estimates size from the byte length of each snapshot's toString text, not from memory use;
     * each term is truncated by integer division before being added, so a 3000-byte text adds 2.
     */
    public double getSize() {
        double size = 0;

        // 算算看快取總共會佔多少KB
        size += ohlcCache.snapshot().toString().getBytes().length / 1024;
        size += refCache.snapshot().toString().getBytes().length / 1024;
        size += refIOPVCache.snapshot().toString().getBytes().length / 1024;
        size += chartResponseCache.snapshot().toString().getBytes().length / 1024;

        return size;
    }

    public void putChartResponse(String code, ChartResponse chartResponse) {
        chartResponseCache.put(code, chartResponse);
    }

    /**
     * Uses the same key in all four caches, so a code and a securityID must match for their
     * entries to be dropped together.
     */
    public void removeCache(String code) {
        ohlcCache.remove(code);
        refCache.remove(code);
        refIOPVCache.remove(code);
        chartResponseCache.remove(code);
    }

    public void removeChartResponse(String code) {
        chartResponseCache.remove(code);
    }
}
