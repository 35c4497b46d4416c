/*
 * Holds FQItem lists keyed by code in one LRU cache behind a lazily created singleton; a put
 * replaces the list stored for that code.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.parser.FQItem;
import com.drateto.core.util.SseSerializable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 極速報價和K線圖的復權線快取
 * 
 */
public class CacheFuQuanK implements SseSerializable {

	private LruCache<String, CopyOnWriteArrayList<FQItem>> fqCache;
	
	private static CacheFuQuanK instance;
	
	public static CacheFuQuanK getInstance() {
		if(null == instance) {
			instance = new CacheFuQuanK();
		}
		return instance;
	}
	
	private CacheFuQuanK() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// The default sizeOf counts each list as 1, so this limits how many codes are kept, e.g.
		// 32768 for a 256 MB heap.
		int cacheSize = maxMemory / 8;
		fqCache = new LruCache<String, CopyOnWriteArrayList<FQItem>>(cacheSize);
	}
	
	public void addToCache(String code, CopyOnWriteArrayList<FQItem> dataList) {
		fqCache.put(code,  dataList);
	}
	
	public void clearAll() {
		fqCache.evictAll();
	}
	
	public CopyOnWriteArrayList<FQItem> getFromCache(String code) {
		return fqCache.get(code);
	}
	
	/**
	 * Derived from the byte length of the snapshot's toString text and truncated to whole
	 * kilobytes by integer division.
	 */
	public double getSize() {
		double size = 0;
		
		// 算算看快取總共會佔多少KB
		size += fqCache.snapshot().toString().getBytes().length / 1024;
		
		return size;
	}
	
	public void removeCache(String code) {
		fqCache.remove(code);
	}
}
