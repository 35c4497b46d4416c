/*
 * Holds one-minute OHLC data as plain ArrayLists keyed by code in one LRU cache behind a lazily
 * created singleton.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;

/**
 * 極速報價和K線圖的一分K快取
 * 
 */
public class CacheOneK implements SseSerializable {

	private LruCache<String, ArrayList<OHLCItem>> cache;
	
	private static CacheOneK instance;
	
	public static CacheOneK getInstance() {
		if(null == instance) {
			instance = new CacheOneK();
		}
		return instance;
	}
	
	private CacheOneK() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Each entry weighs 1 under the default sizeOf, so this caps entries, e.g. 32768 for a 256
		// MB heap.
		int cacheSize = maxMemory / 8;
		cache = new LruCache<String, ArrayList<OHLCItem>>(cacheSize);
	}
	
	public void addToCache(String code, ArrayList<OHLCItem> dataList) {
		cache.put(code,  dataList);
	}
	
	public void clearAll() {
		cache.evictAll();
	}
	
	/**
	 * Returns the cached list itself, so any change a caller makes to it is seen by later readers.
	 */
	public ArrayList<OHLCItem> getFromCache(String code) {
		return cache.get(code);
	}
	
	/**
	 * Measured from the snapshot's text in bytes, with integer division truncating to whole
	 * kilobytes.
	 */
	public double getSize() {
		double size = 0;
		
		// 算算看快取總共會佔多少KB
		size += cache.snapshot().toString().getBytes().length / 1024;
		
		return size;
	}
	
	public void removeCache(String code) {
		cache.remove(code);
	}
}
