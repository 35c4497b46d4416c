/*
 * Keeps one process-wide list of banner ads for display. The list is filled first from a JSON
 * cache in PrefStore and then refreshed from the server through AdsRequest. Each ad's bitmap comes
 * from a per-id byte cache or is downloaded. loadAds must be called first: it starts the cache
 * read, which then sets loadState to 2, starts image loads and asks for the banner list. The
 * banner reply drops ads the server no longer lists and asks for details of unknown ids; the
 * detail reply adds ads. Observers are notified as images finish, and they read displayableAds.
 */
package cn.com.ralvilix.ads.model

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Log
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.home.R
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.util.HttpDownloader
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.ListSerializer
import java.util.Observable

object AdsModel : Observable(), ResponseCallback {

    private val cacheSpec = PrefKey.FieldKey(3, "ads.list")
    private val adCacheKey = PrefKey.BinaryKeyGroup("ad_")
    private var resources: Resources? = null
    /**
     * 0 means nothing has started, 1 means the cache read is running and 2 means remote fetches
     * are allowed. loadAds calls made while it is 1 do nothing.
     */
    private var loadState = 0
    /**
     * Uptime in ms of the last banner request, or -1 before the first one. It drives the two-hour
     * throttle.
     */
    private var lastFetchTime = -1L

    /**
     * The coroutine decoding the default image. It is cancelled as soon as a real ad bitmap
     * arrives.
     */
    private var cacheJob: Job? = null

    private val ads = mutableListOf<AdItem>()
    /**
     * The id -1 makes decodeAdBitmap read the bundled drawable instead of the cache or the
     * network.
     */
    private val defaultAd = AdItem(-1, "", "")
    /**
     * Ids in the order of the latest banner reply. They are used to sort the ads and to find ones
     * the server has dropped.
     */
    private val remoteIds = ArrayList<Int>()
    private val defaultAdDrawable = R.drawable.default_ad
    /**
     * Items whose decode is in progress, so a repeated updateAdImages call skips them.
     */
    private val loadingAds = mutableListOf<AdItem>()

    val displayableAds: Array<AdItem>
        get() {
            // Ads without a bitmap are left out: with three ads and one decoded, the array holds
            // one item. If none is decoded, the default ad is returned when its bitmap is ready,
            // and an empty array otherwise.
            val displayable = ArrayList<AdItem>()
            for (item in ads) {
                if (item.bitmap != null)
                    displayable.add(item)
            }
            if (displayable.size == 0) {
                return if (defaultAd.bitmap != null) Array(1) { defaultAd } else Array(0) { AdItem(0, "", "")}
            }
            return displayable.toTypedArray()
        }

    fun loadAds(context: Context, force: Boolean = false) {
        if (loadState == 0) {
            loadState = 1
            resources = context.resources
            loadCacheAds()
        } else {
            if (loadState == 2) {
                fetchRemoteAds(force)
            }
        }
    }

    private fun loadCacheAds() {
        GlobalScope.launch(Dispatchers.IO) {
            // Any read or parse failure counts as having no cache. The list stays as it was, and
            // the remote fetch still runs.
            val cachedAds = try {
                val stringValue = PrefStore.getString(cacheSpec)
                if (stringValue != null) Json.decodeFromString(ListSerializer(AdItem.serializer()), stringValue) else null
            } catch (e: Throwable) {
                null
            }
            // The list, loadState and the image loads are changed on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                if (cachedAds != null) {
                    ads.clear()
                    ads.addAll(cachedAds)
                }
                loadState = 2
                updateAdImages()
                fetchRemoteAds(false)
            }
        }
    }

    private fun saveAds() {
        // Keep the order the server listed the ads in
        ads.sortWith(Comparator { item, other ->
            remoteIds.indexOf(item.id) - remoteIds.indexOf(other.id)
        })
        // The list is serialized here, after sorting, so the IO write uses that fixed string.
        val serialized = Json.encodeToString(ListSerializer(AdItem.serializer()), ads)
        GlobalScope.launch(Dispatchers.IO) {
            PrefStore.putString(cacheSpec, serialized)
        }
    }

    private fun fetchRemoteAds(force: Boolean) {
        val now = SystemClock.uptimeMillis()
        // Unless forced, ask the server again only after two hours
        if (!force) {
            // 7200000 ms is two hours. With a last fetch at 1000000 and now at 5000000, 8200000 >=
            // 5000000, so the call returns.
            if (lastFetchTime != -1L && lastFetchTime + 7200000 >= now) {
                return
            }
        }
        // The time is set before any reply arrives, so a failed request also starts the two-hour
        // wait.
        lastFetchTime = now
        AdsRequest.sendRequest(ADBANNER_TOKEN, "tc_mfuncno=1200&tc_sfuncno=13&soft_name=${NoticeConfig.DEFAULT_VALUE}&soft_version=${NoticeConfig.noticeTitle}&pic_ver=1", this@AdsModel)
    }

    override fun onError(token: String, netError: ErrorKind) {
        Log.w(token, "$netError")
    }

    override fun onData(token: String, mrs: Array<out RecordTable>) {
        if (mrs.isEmpty()) {
            Log.w(token, "结果解析错误")
            return
        }
        val d = mrs[0]
        if (d.isError) {
            // Error tables are dropped without logging.
            return
        }
        when (token) {
            ADBANNER_TOKEN -> {
                remoteIds.clear()
                val newIds = ArrayList<Int>()
                d.moveFirst()
                // Walks the rows in server order. Every id goes into remoteIds, and ids not yet in
                // ads also go into newIds.
                while (!d.isAfterLast) {
                    val id = d.getInt("id")
                    remoteIds.add(id)
                    if (isNewAdId(id))
                        newIds.add(id)
                    d.moveNext()
                }
                val sameIds = hasSameIds()
                // If ads already match the server's ids in the same order, nothing is removed,
                // saved or notified.
                if (!sameIds) {
                    var it = ads.iterator()
                    while(it.hasNext()) {
                        val adItem = it.next()
                        if (!remoteIds.contains(adItem.id)) {
                            it.remove()
                            // Writing null removes the cached image bytes of an ad the server
                            // dropped.
                            PrefStore.putBytes(adCacheKey.childBinaryKey(adItem.id.toString()), null)
                        }
                    }
                    // With no new ids, only removals or reordering happened, so the save and
                    // refresh run now. Otherwise parseAdItems does them after the detail reply.
                    if (newIds.size == 0) {
                        saveAds()
                        updateAdImages()
                        return
                    }
                    requestAdDetails(newIds)
                }
            }
            ADITEM_TOKEN -> parseAdItems(d)
        }
    }

    private fun requestAdDetails(newIds: List<Int>) {
        if (newIds.isNotEmpty()) {
            // For newIds [4,9], the query ends "id=4,9" once the trailing comma is deleted. The
            // isNotEmpty check keeps deleteCharAt from removing the "=".
            val sb = StringBuilder("tc_mfuncno=1200&tc_sfuncno=13&soft_name=${NoticeConfig.DEFAULT_VALUE}&soft_version=${NoticeConfig.noticeTitle}&id=")
            for (newId in newIds) {
                sb.append(newId).append(",")
            }
            sb.deleteCharAt(sb.length - 1)
            AdsRequest.sendRequest(ADITEM_TOKEN, "$sb", this@AdsModel)
        }
    }

    private fun isNewAdId(id: Int): Boolean {
        for (adItem in ads) {
            if (adItem.id == id)
                return false
        }
        return true
    }

    private fun hasSameIds(): Boolean {
        // Ids are compared position by position, so the same ids in another order count as
        // different.
        if (ads.size != remoteIds.size)
            return false

        for (i in 0 until ads.size) {
            if (ads[i].id != remoteIds[i])
                return false
        }
        return true
    }

    private fun parseAdItems(d: RecordTable) {
        d.moveFirst()
        while (!d.isAfterLast) {
            val item = AdItem(d.getInt("id"), d.getString("pic_path"), d.getString("lowest_support_version"))
            val link = item.ttl
            link.type = d.getString("mt")
            link.title = d.getString("title")
            link.content = d.getString("content")
            link.link = d.getString("url")
            // An item whose type is not valid is not added. It stays unknown, so the next banner
            // reply requests it again.
            if (item.ttl.isValidType())
                ads.add(item)
            d.moveNext()
        }
        // saveAds sorts the newly added items into server order before caching.
        saveAds()
        updateAdImages()
    }

    private fun updateAdImages() {
        var hasAdImage = false
        var startedLoad = false
        for (item in ads) {
            if (item.bitmap == null) {
                loadAdImage(item)
                startedLoad = true
            } else {
                hasAdImage = true
            }
        }
        // The default image is decoded only while no ad has a bitmap.
        if (!hasAdImage && defaultAd.bitmap == null) {
            loadDefaultAdImage()
            startedLoad = true
        }
        // Observers are notified here only when no load was started; otherwise each finished load
        // notifies them.
        if (!startedLoad)
            notifyAdsChanged()
    }

    private fun loadAdImage(item: AdItem) {
        if (loadingAds.contains(item))
            return

        loadingAds.add(item)

        GlobalScope.launch(Dispatchers.IO) {
            val act = decodeAdBitmap(item)
            GlobalScope.launch(Dispatchers.Main) {
                loadingAds.remove(item)
                if (act != null) {
                    item.bitmap = act
                    notifyAdsChanged()
                    // A real ad can now be shown, so the default image decode is no longer needed.
                    cacheJob?.cancel()
                    cacheJob = null
                } else {
                    notifyAdsChanged()
                }
            }
        }
    }

    private fun loadDefaultAdImage() {
        cacheJob = GlobalScope.launch(Dispatchers.IO) {
            val act = decodeAdBitmap(defaultAd)
            // On failure the default bitmap stays null, so the next updateAdImages call tries
            // again.
            if (act != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    defaultAd.bitmap = act
                    notifyAdsChanged()
                }
            }
        }
    }

    private fun notifyAdsChanged() {
        setChanged()
        notifyObservers()
    }

    private fun decodeAdBitmap(vararg items: AdItem): Bitmap? {
        // Only the first item is used.
        val item = items[0]
        val id = item.id
        if (id == -1) {
            return BitmapFactory.decodeResource(resources, defaultAdDrawable)
        }
        val key = adCacheKey.childBinaryKey(item.id.toString())
        val cache = PrefStore.getBytes(key)
        // Cached bytes are tried first. If decoding them fails, the image is downloaded again and
        // the cache is overwritten.
        if (cache != null) {
            try {
                val cached = BitmapFactory.decodeByteArray(cache, 0, cache.size)
                if (cached != null)
                    return cached
            } catch (e: Exception) {
                Log.w(TAG, "Ad decode error: ", e)
            }
        }
        try {
            val download = HttpDownloader().download(item.path)
            val decodeByteArray = BitmapFactory.decodeByteArray(download, 0, download.size)
            // Downloaded bytes are cached only when they decode, so a bad download is never
            // stored.
            if (decodeByteArray != null)
                PrefStore.putBytes(key, download)
            return decodeByteArray
        } catch (e: Exception) {
            Log.w(TAG, "Ad download error: ", e)
        }
        return null
    }

    private const val ADBANNER_TOKEN = "Ads"

    private const val ADITEM_TOKEN = "AdsItem"

    private const val TAG = "AdsModel"
}
