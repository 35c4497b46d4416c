/*
 * Keeps the list of start-screen ads and picks one to show. It reads the cached JSON list on the
 * IO dispatcher and drops entries whose end time has passed by server time. It then chooses the
 * least-shown ad whose stored picture decodes, and tells the listener on Main whether one was
 * found. Next it asks the server for the current ad ids. Ads the server no longer lists are
 * removed along with their pictures, and unknown ids lead to a detail request whose rows become
 * new ads that are saved and have their pictures downloaded. loadState makes sure the cache is
 * read only once; later loadAds calls just retry the selection and refresh the ids.
 */
package cn.com.ralvilix.start.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.util.FileSaver
import cn.com.ralvilix.util.HttpDownloader
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * listener gets true only when currentAd was set together with a decoded bitmap, and false
 * otherwise.
 */
class StartAdsModel(private val listener: (ready: Boolean) -> Unit): ResponseCallback {

    private companion object {
        private val adListCacheKey = PrefKey.FieldKey(0x3, "start_ads.list")
        private val adPictureCachePrefix = PrefKey.BinaryKeyGroup("start_ad_")
        /**
         * Downloads run one after another on the calling thread, and both callers run this on
         * Dispatchers.IO. Ads whose ttl fails isValidType are skipped. A failed download is logged
         * and the loop moves on to the next ad.
         */
        private fun cacheAdPictures(ads: List<AdItem>) {
            for (ad in ads) {
                if (ad.ttl.isValidType()) {
                    try {
                        val data = HttpDownloader().download(ad.path)
                        PrefStore.putBytes(adPictureCachePrefix.childBinaryKey(ad.id.toString()), data)
                    } catch (e: Exception) {
                        Log.w("StartAd", "Ad download error: ", e)
                    }
                }
            }
        }
    }

    /**
     * Holds the ids from the latest id-list response and is compared against ads to find entries
     * the server dropped.
     */
    private val adIdList = ArrayList<Int>()
    @JvmField val ads = mutableListOf<AdItem>()
    private val serialExecutor = FileSaver()
    /**
     * Once an ad is chosen, findNextAd returns early while this is non-null, so another ad can be
     * picked only after it is cleared.
     */
    @Volatile
    @JvmField var currentAd: AdItem? = null
    /**
     * 0 means not started, 1 means the cache read is in flight (loadAds then does nothing), and 2
     * means the cache has been read.
     */
    private var loadState = 0

    fun loadAds() {
        when (loadState) {
            0 -> {
                loadState = 1
                loadAdList()
            }
            2 -> {
                findNextAd()
                fetchAdIdList()
            }
        }
    }

    private fun loadAdList() {
        GlobalScope.launch(Dispatchers.IO) {
            // A missing key and unparsable JSON both give null, which leaves ads untouched but
            // still moves on to state 2.
            val cachedAds = try {
                PrefStore.getString(adListCacheKey)?.let {
                    Json.decodeFromString(ListSerializer(AdItem.serializer()), it)
                }
            } catch (t: Throwable) {
                Log.w("StartAd", "Ad list load error: ", t)
                null
            }
            GlobalScope.launch(Dispatchers.Main) {
                cachedAds?.let { list ->
                    val now = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS",
                        Locale.US
                    ).format(TradingTime.getServerDate())
                    ads.clear()
                    // endTime is compared as a string, so the order matches time order only if it
                    // uses the same fixed-width pattern. An ad with a null endTime is always kept.
                    ads.addAll(list.asSequence().filter { adItem ->
                        adItem.endTime?.let { endTime ->
                            endTime > now
                        } ?: true
                    })
                }
                loadState = 2
                findNextAd()
                fetchAdIdList()
            }
        }
    }

    private fun findNextAd() {
        if (currentAd != null) return
        // The list is sorted by ascending impression, so the least-shown ad with a readable
        // picture wins. The sorted copy is taken before the switch to IO.
        val sortedAds = ads.sortedBy { it.impression }
        GlobalScope.launch(Dispatchers.IO) {
            val missingAds = ArrayList<AdItem>()
            var nextAd: AdItem? = null
            var nextBitmap: Bitmap? = null
            for (ad in sortedAds) {
                if (!ad.ttl.isValidType()) continue
                val bs = PrefStore.getBytes(adPictureCachePrefix.childBinaryKey(ad.id.toString()))
                if (bs != null) {
                    try {
                        nextBitmap =
                            BitmapFactory.decodeByteArray(bs, 0, bs.size)
                        if (nextBitmap != null) {
                            nextAd = ad
                            break
                        }
                    } catch (t: Throwable) {
                        // an unreadable cached picture is downloaded again
                    }
                }
                // Ads with no stored bytes or with a picture that won't decode are queued for
                // download. Ads rejected by the ttl check never reach this line.
                missingAds.add(ad)
            }
            // The choice is posted before any download starts, so the listener never waits on the
            // network. Pictures fetched below can only be used by a later findNextAd.
            GlobalScope.launch(Dispatchers.Main) {
                currentAd = nextAd
                currentAd?.bitmap = nextBitmap
                listener(currentAd != null)
            }
            if (missingAds.isNotEmpty()) {
                cacheAdPictures(missingAds)
            }
        }
    }

    private fun fetchAdIdList() {
        RequestSender.send("start_ads_id_list",
            "tc_mfuncno=1200&tc_sfuncno=15" +
                    "&soft_name=" + NoticeConfig.DEFAULT_VALUE +
                    "&soft_version=" + NoticeConfig.noticeTitle,
            this)
    }

    override fun onError(token: String, netError: ErrorKind) {
        Log.w(token, netError.toString())
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        if (mrs.isEmpty()) {
            Log.w(token, "结果解析错误")
            return
        }

        val d = mrs[0]
        // An error table is ignored for both request tokens.
        if (d.isError) return
        when (token) {
            "start_ads_id_list" -> {
                adIdList.clear()
                val newAdIds = ArrayList<Int>()
                d.moveFirst()
                while (!d.isAfterLast) {
                    val adId = d.getInt("id")
                    adIdList.add(adId)
                    val existingAd = ads.find { it.id == adId }
                    if (existingAd == null) {
                        newAdIds.add(adId)
                    }
                    d.moveNext()
                }
                // For example, if ads holds ids 1, 2, 3 and the server lists 2, 3, 4, then 1 is
                // removed and its picture key is written with null, and 4 is sent for details.
                var isListModified = false
                val iterator = ads.iterator()
                while (iterator.hasNext()) {
                    val ad = iterator.next()
                    if (!adIdList.contains(ad.id)) {
                        iterator.remove()
                        PrefStore.putBytes(adPictureCachePrefix.childBinaryKey(ad.id.toString()), null)
                        isListModified = true
                    }
                }
                // When new ids exist, saving is left to processAdDetails, which writes the whole
                // list, removals included, but only if the detail response has rows.
                if (newAdIds.size > 0) {
                    fetchAdDetails(newAdIds)
                } else if (isListModified) {
                    persistAds()
                }
            }
            "start_ads_id_detail" -> processAdDetails(d)
        }
    }

    private fun fetchAdDetails(newAdIds: List<Int>) {
        if (newAdIds.isEmpty()) return
        var funcParam = "tc_mfuncno=1200&tc_sfuncno=15" +
                        "&soft_name=" + NoticeConfig.DEFAULT_VALUE +
                        "&soft_version=" + NoticeConfig.noticeTitle + "&id="
        // The ids are joined with commas, so ids 4 and 7 give "&id=4,7".
        for (i in newAdIds.indices) {
            if (i != 0) funcParam += ","
            funcParam += newAdIds[i].toString()
        }
        RequestSender.send("start_ads_id_detail", funcParam, this)
    }

    private fun processAdDetails(d: RecordTable) {
        val newAds = ArrayList<AdItem>()
        d.moveFirst()
        while (!d.isAfterLast) {
            val adId = d.getInt("id")
            val picPath = d.getString("pic_path")
            val lowestSupportVersion = d.getString("lowest_support_version")
            val expire = d.getString("expire")
            val endtime = d.getString("endtime")
            val adItem = AdItem(adId, picPath, lowestSupportVersion, expire, endtime)
            adItem.ttl.apply {
                this.type = d.getString("mt")
                this.title = d.getString("title")
                this.content = d.getString("content")
                this.link = d.getString("url")
            }
            newAds.add(adItem)
            d.moveNext()
        }
        // The new ads are not chosen right away; once their pictures are stored, a later
        // findNextAd can pick them.
        if (newAds.isNotEmpty()) {
            ads.addAll(newAds)
            persistAds()
            GlobalScope.launch(Dispatchers.IO) {
                cacheAdPictures(newAds)
            }
        }
    }

    fun persistAds() {
        // The list is encoded on the calling thread, so the queued write stores the ads as they
        // were at the moment of this call.
        val serialized = Json.encodeToString(ListSerializer(AdItem.serializer()), ads)
        serialExecutor.enqueue {
            PrefStore.putString(adListCacheKey, serialized)
        }
    }
}
