/*
 * Holds five-minute OHLC lists keyed by code in one LRU cache behind a lazily created singleton; a
 * put replaces the list stored for that code.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 極速報價和K線圖的五分K快取
 * 
 */
public class CacheFiveK implements SseSerializable {

	private LruCache<String, CopyOnWriteArrayList<OHLCItem>> ohlcCache;
	
	private static CacheFiveK instance;
	
	public static CacheFiveK getInstance() {
		if(null == instance) {
			instance = new CacheFiveK();
		}
		return instance;
	}
	
	private CacheFiveK() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Each entry counts as 1 under the default sizeOf, so this is an entry cap, e.g. 32768 for
		// a 256 MB heap.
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
	 * Estimates from the snapshot's text length in bytes; integer division truncates, so anything
	 * under 1024 bytes reports 0.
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
