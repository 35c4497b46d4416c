/*
 * Holds monthly OHLC lists keyed by code in one LRU cache behind a lazily created singleton; a put
 * replaces the list for that code.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 極速報價和K線圖的月K快取
 * 
 */
public class CacheMonthK implements SseSerializable {

	private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
	
	private static CacheMonthK instance;
	
	public static CacheMonthK getInstance() {
		if(null == instance) {
			instance = new CacheMonthK();
		}
		return instance;
	}
	
	private CacheMonthK() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Under the default sizeOf each entry weighs 1, so this caps entries, e.g. 32768 for a 256
		// MB heap.
		int cacheSize = maxMemory / 8;
		ohlcCache = new LruCache<String, CopyOnWriteArrayList<OHLCItem>>(cacheSize);
	}
	
	public void addToCache(String code, CopyOnWriteArrayList<OHLCItem> dataList) {
		ohlcCache.put(code,  dataList);
	}
	
	public void clearAll() {
		ohlcCache.evictAll();
	}
	
	public CopyOnWriteArrayList<OHLCItem> getFromCache(String code) {
		return ohlcCache.get(code);
	}
	
	/**
	 * Uses the byte length of the snapshot's text, rounded down to whole kilobytes by integer
	 * division.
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
