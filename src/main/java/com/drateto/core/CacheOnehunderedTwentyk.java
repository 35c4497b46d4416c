/*
 * Holds 120-minute OHLC lists keyed by code in one LRU cache behind a lazily created singleton; a
 * put replaces the list stored for that code.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 極速報價和K線圖的120分鐘K快取
 * 
 */
public class CacheOnehunderedTwentyk implements SseSerializable {

	private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
	
	private static CacheOnehunderedTwentyk instance;
	
	public static CacheOnehunderedTwentyk getInstance() {
		if(null == instance) {
			instance = new CacheOnehunderedTwentyk();
		}
		return instance;
	}
	
	private CacheOnehunderedTwentyk() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// The default sizeOf counts each entry as 1, so this is an entry cap: a 256 MB heap gives
		// 262144 KB and 32768 entries.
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
	 * Based on the byte length of the snapshot's toString text; integer division rounds down, e.g.
	 * 5000 bytes gives 4.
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
