/*
 * Keeps bitmaps under increasing integer ids: put stores one and returns its id, and remove hands
 * it back and drops it.
 */
package cn.com.ralvilix.share

import android.graphics.Bitmap

object BitmapCache {
    private val cache = androidx.collection.ArrayMap<Int, Bitmap>()
    private var nextId = 0

    @JvmStatic
    fun remove(id: Int): Bitmap? {
        return cache.remove(id)
    }

    @JvmStatic
    fun put(bitmap: Bitmap): Int {
        cache.put(nextId, bitmap)
        return nextId ++
    }
}
