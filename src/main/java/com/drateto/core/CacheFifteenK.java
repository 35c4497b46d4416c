/*
 * Holds 15-minute OHLC lists keyed by code in one LRU cache behind a lazily created singleton;
 * each put replaces the list stored for that code.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 極速報價和K線圖的15分K快取
 * 
 */
public class CacheFifteenK implements SseSerializable {

	private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
	
	private static CacheFifteenK instance;
	
	public static CacheFifteenK getInstance() {
		if(null == instance) {
			instance = new CacheFifteenK();
		}
		return instance;
	}
	
	private CacheFifteenK() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// With the default sizeOf each entry counts as 1, so this caps entries: a 256 MB heap
		// allows 32768.
		int cacheSize = maxMemory / 8;
		ohlcCache = new LruCache<String, CopyOnWriteArrayList<OHLCItem>>(cacheSize);
	}
	
	public void addToCache(String code, CopyOnWriteArrayList<OHLCItem> dataList) {
		ohlcCache.put(code, dataList);
	}
	
	public void clearAll() {
		ohlcCache.evictAll();
	}
	
	public CopyOnWriteArrayList<OHLCItem> getFromCache(String code) {
		return ohlcCache.get(code);
	}
	
	/**
	 * Based on the byte length of the snapshot's text, with integer division rounding down, e.g.
	 * 2047 bytes gives 1.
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
