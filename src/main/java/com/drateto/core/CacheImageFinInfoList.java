/*
 * Holds byte arrays in one LRU cache behind a lazily created singleton, keyed by a caller-built
 * string; a put replaces the array under that key.
 */
package com.drateto.core;

import androidx.collection.LruCache;

import com.drateto.core.util.SseSerializable;

// 圖片二進位資料的快取
public class CacheImageFinInfoList implements SseSerializable {

	private LruCache<String, byte[]> imageCache;
	
	private static CacheImageFinInfoList instance;
	
	public static CacheImageFinInfoList getInstance() {
		if(null == instance) {
			instance = new CacheImageFinInfoList();
		}
		return instance;
	}
	
	private CacheImageFinInfoList() {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Each array counts as 1 under the default sizeOf whatever its length, so this caps the
		// number of images, e.g. 32768 for a 256 MB heap.
		int cacheSize = maxMemory / 8;
		imageCache = new LruCache<String, byte[]>(cacheSize);
	}
	
	public void addToCache(String urlAndUid, byte[] imageBytes) {
		imageCache.put(urlAndUid,  imageBytes);
	}
	
	public void clearAll() {
		imageCache.evictAll();
	}
	
	public byte[] getFromCache(String urlAndUid) {
		return imageCache.get(urlAndUid);
	}
	
	public void removeCache(String urlAndUid) {
		imageCache.remove(urlAndUid);
	}
}
