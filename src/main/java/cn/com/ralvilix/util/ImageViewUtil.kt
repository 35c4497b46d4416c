/*
 * Loads remote images into ImageViews using an in-memory bitmap cache keyed by URL and an optional
 * disk cache. Requests that carry a cache key wait in a queue until a saved map of url to cache
 * keys has been read once from PrefStore on a background coroutine. flushPendingTasks then records
 * each key, deletes files whose keys have moved to another URL, and starts the loads.
 * showCachedOrLoad tries memory, then the cache file, then HTTP. Concurrent requests for one URL
 * share a single fetch. Background coroutines return their results to Dispatchers.Main before
 * touching the shared maps.
 */
package cn.com.ralvilix.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.LruCache
import android.widget.ImageView
import androidx.annotation.UiThread
import androidx.collection.ArrayMap
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object ImageViewUtil {
    /**
     * A queued loadImage request that waits until the url-to-cache-keys map has finished loading.
     */
    private data class LoadImageCacheTask(
        val imageView: ImageView,
        val url: String,
        val cacheKey: String,
        val defaultDrawable: Drawable?
    )

    /**
     * Preference under which the url-to-cache-keys map is stored as a JSON string.
     */
    private val imagesListStore = PrefKey.FieldKey(3, "images.list")
    /**
     * With LruCache's default sizeOf, each entry counts as 1, so at most 64 bitmaps are kept.
     */
    private val memoryCache = LruCache<String, Bitmap>(64)
    /**
     * A URL is a key here only while a fetch for it is running. Weak references keep a pending
     * load from holding views alive.
     */
    private val pendingViews = ArrayMap<String, MutableList<WeakReference<ImageView>>>()
    /**
     * Lists which cache keys claim each URL's cache file. The file is deleted once the list
     * becomes empty.
     */
    private val fileCacheMap = ArrayMap<String, MutableList<String>>() //url -> cache_keys
    /**
     * Taken from the first ImageView's context and then reused.
     */
    private var cacheDir: File? = null
    /**
     * Requests that carry a cache key and wait for loadState to reach 2.
     */
    private val pendingTasks = mutableListOf<LoadImageCacheTask>()
    private val taskRunner = TaskRunner()

    // 0: file cache map not loaded, 1: loading, 2: loaded
    private var loadState = 0
    internal fun markLoaded() {
        loadState = 2
    }

    @UiThread
    internal fun onFileDbLoaded() {
        flushPendingTasks()
    }

    internal fun downloadBytes(url: String) : ByteArray? {
        return downloadImage(url)
    }

    @UiThread
    fun loadImage(imageView: ImageView, url: String?, cacheKey: String?, defaultDrawable: Drawable?) {
        if (cacheDir == null) {
            cacheDir = imageView.context?.cacheDir
        }
        // Only URLs beginning with "http" are loaded, which includes "https". Any other URL only
        // shows the default drawable, and if that is null the view keeps its current image.
        if (url?.startsWith("http") == true) {
            if (cacheKey != null) {
                pendingTasks.add(LoadImageCacheTask(imageView, url, cacheKey, defaultDrawable))
                // The state-0 branch starts the map load exactly once. While loadState is 1, new
                // tasks just queue and are flushed when the load finishes.
                if (loadState == 0) {
                    loadState = 1
                    GlobalScope.launch(Dispatchers.Default) {
                        val oldFileCacheMap = ArrayMap<String, MutableList<String>>()
                        try {
                            // A missing or malformed stored value throws here and is swallowed,
                            // leaving the map empty.
                            val bytes = PrefStore.getString(imagesListStore)
                            val json = JSONObject(bytes)
                            for (key in json.keys()) {
                                val list = mutableListOf<String>()
                                val jsonArray = json.optJSONArray(key)
                                jsonArray.forEachJsonString { elem -> list.add(elem) }
                                // Keys whose arrays contain no strings are dropped.
                                if (list.isNotEmpty()) {
                                    oldFileCacheMap.put(key, list)
                                }
                            }
                        } catch (e: Throwable) {
                        }
                        // The merge and flush run on the main thread, where the other shared state
                        // is changed.
                        GlobalScope.launch(Dispatchers.Main) {
                            fileCacheMap.putAll(oldFileCacheMap as Map<String, MutableList<String>>)
                            markLoaded()
                            onFileDbLoaded()
                        }
                    }
                } else if (loadState == 2) {
                    // Once the map is loaded, the task just queued is handled at once.
                    flushPendingTasks()
                }
                return
            } else {
                // Without a cache key, only memory and the network are used, and no cache file is
                // written.
                showCachedOrLoad(imageView, url, false, defaultDrawable)
                return
            }
        } else {
            if (defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable)
            }
        }
    }

    /**
     * Passes each array element to action after converting it with optString.
     */
    private fun JSONArray.forEachJsonString(action: (String) -> Unit) {
        val count = length()
        for (i in 0 until count) {
            (optString(i))?.also { action(it) }
        }
    }

    /**
     * A key that is new for a URL is first removed from every other URL's list. For example, with
     * {a:[k1]} and a task (b, k1), removeFileCache drops k1 from a. The list for a is now empty,
     * so a's file is deleted and the map becomes {b:[k1]}.
     */
    private fun flushPendingTasks() {
        var flagNeedSave = false
        pendingTasks.forEach {
            val list = fileCacheMap.getOrPut(it.url) { mutableListOf() }
            if (!list.contains(it.cacheKey)) {
                removeFileCache(it.cacheKey)
                list.add(it.cacheKey)
                flagNeedSave = true
            }
            showCachedOrLoad(it.imageView, it.url, true, it.defaultDrawable)
        }
        // Every queued task has been handled above, so the queue can be emptied.
        pendingTasks.clear()
        // The map is written only when a key was added.
        if (flagNeedSave) {
            saveFileCacheMap()
        }
    }

    /**
     * Matching URLs are collected first and removed afterwards, so the map is not changed while it
     * is being iterated.
     */
    private fun removeFileCache(cacheKey: String) {
        val removingKeys = mutableListOf<String>()
        fileCacheMap.forEach { entry ->
            entry.takeIf { entry.value.remove(cacheKey) && entry.value.isEmpty() }?.let {
                removingKeys.add(entry.key)
            }
        }
        removingKeys.forEach { url ->
            fileCacheMap.remove(url)
            // Uses the same "img_" plus md5(url) file name that showCachedOrLoad reads and writes.
            File(cacheDir, "img_" + OtherUtil.md5(url)).delete()
        }
    }

    @UiThread
    private fun saveFileCacheMap() {
        // The JSON string is built on the main thread, and only the write runs on taskRunner.
        val json = mapToJson(fileCacheMap).toString()
        taskRunner.execute {
            PrefStore.putString(imagesListStore, json)
        }
    }

    @UiThread
    private fun showCachedOrLoad(imageView: ImageView, url: String, loadToFile: Boolean, defaultDrawable: Drawable?) {
        // Detaches the view from any other pending URL, so a reused view is not overwritten by an
        // older load.
        pendingViews.values.forEach { lw -> lw.removeAll { it.get() == imageView } }
        val inMemoryImage = memoryCache.get(url)
        if (inMemoryImage != null) {
            imageView.setImageBitmap(inMemoryImage)
            return
        }
        // The default drawable shows while the image loads.
        if (defaultDrawable != null) {
            imageView.setImageDrawable(defaultDrawable)
        }
        // If a fetch for this URL is already running, the view joins it instead of starting
        // another.
        val lw = pendingViews[url]
        if (lw != null) {
            lw.add(WeakReference(imageView))
        } else {
            pendingViews[url] = mutableListOf(WeakReference(imageView))
            GlobalScope.launch(Dispatchers.IO) {
                val fileName = "img_" + OtherUtil.md5(url)
                val file = File(cacheDir, fileName)
                var bytes: ByteArray? = null
                try {
                    // A missing file throws here. The error is logged and the code falls through
                    // to the download.
                    bytes = file.readBytes()
                } catch (t: Throwable) {
                    Log.d("ImageViewUtil", "Image load cache file error: " + t.message)
                }
                var image: Bitmap? = null
                if (bytes != null) {
                    image = try {
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    } catch (t : Exception) {
                        Log.w("ImageViewUtil", "Image decode error: ", t)
                        null
                    }
                }
                // The image is downloaded only when the file is missing or could not be decoded.
                // decodeByteArray returns null for data it cannot decode.
                if (image == null) {
                    bytes = downloadBytes(url)
                    if (bytes != null) {
                        image = try {
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        } catch (t : Exception) {
                            Log.w("ImageViewUtil", "Image decode error: ", t)
                            null
                        }
                        // Bytes are saved only on the cache-key path, and only after they decoded
                        // successfully.
                        if (image != null && loadToFile) {
                            try {
                                file.writeBytes(bytes)
                            } catch (t: Exception) {
                                Log.w("ImageViewUtil", "Image save cache file error: ", t)
                            }
                        }
                    }
                }
                val bitmap = image
                GlobalScope.launch(Dispatchers.Main) {
                    // The pending entry is removed even when the load fails, so a later call
                    // retries. Views that were collected or moved to another URL are skipped.
                    val views = pendingViews.remove(url)
                    if (bitmap != null) {
                        memoryCache.put(url, bitmap)
                        views?.forEach {
                            it.get()?.also { view -> view.setImageBitmap(bitmap) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows redirects and accepts only 200. Any other response or error is logged and returns
     * null. The connection is closed in finally.
     */
    private fun downloadImage(url: String) : ByteArray? {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(url)
            connection = url.openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = true
            connection.connect()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                return connection.inputStream.readBytes()
            } else {
                throw IOException("HTTP response message is not 200 OK.")
            }
        } catch (t: Exception) {
            Log.w("ImageViewUtil", "Image download error: ", t)
            return null
        } finally {
            connection?.disconnect()
        }
    }
}
