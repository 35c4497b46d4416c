/*
 * Keeps four in-memory LRU caches keyed by code (OHLC lists, two reference string maps and chart
 * responses) behind one lazily created singleton. Callers put and get entries by key, and
 * removeCache or clearAll clear all four caches together. getSize reports an approximate kilobyte
 * total from the text form of each snapshot.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.response.ChartResponse;
import com.drateto.core.util.SseSerializable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheChartOneDay implements SseSerializable {

    private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
    private LruCache<String, ConcurrentHashMap<String, String>> refCache;
    private LruCache<String, ConcurrentHashMap<String, String>> refIOPVCache;

    private LruCache<String, ChartResponse> chartResponseCache;

    private static CacheChartOneDay instance;

    /**
     * The instance is built on first use and the same one is returned from then on.
     */
    public static CacheChartOneDay getInstance() {
        if(null == instance) {
            instance = new CacheChartOneDay();
        }
        return instance;
    }

    private CacheChartOneDay() {
        // With LruCache's default sizeOf each entry weighs 1, so maxMemory / 1024 / 10 is an entry
        // cap; a 512 MB heap gives 524288 KB and 52428 entries per cache.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 10;
        ohlcCache = new LruCache<>(cacheSize);
        refCache = new LruCache<>(cacheSize);
        refIOPVCache = new LruCache<>(cacheSize);
        chartResponseCache = new LruCache<>(cacheSize);
    }

    /**
     * Putting a list for a code already present replaces it, and going past the cap evicts the
     * least recently used entry; a null key or value makes LruCache throw.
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
     * Clears every entry in all four caches but keeps the singleton and its limits.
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
     * Each cache's snapshot text is measured in bytes and divided by 1024 as an int before it is
     * added, so each term rounds down, e.g. 1500 bytes adds 1.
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
     * One key removes entries from all four caches, so reference entries are only dropped with a
     * code when the securityID used to store them equals that code.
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
