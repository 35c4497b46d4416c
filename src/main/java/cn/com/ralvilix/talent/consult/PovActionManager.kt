/*
 * Records read and praise actions for one view, asking the server only when the local action log
 * has no matching record. fetchIfExpired ignores views older than the publish window and registers
 * the view in a map shared by all instances, which blocks duplicate requests. At most once per day
 * it purges old log rows, then queries the log on the executor. Server replies clear the pending
 * entry, report counts to the listener and append a log row through the same executor.
 */
package cn.com.ralvilix.talent.consult

import android.content.Context
import android.os.AsyncTask
import androidx.collection.SimpleArrayMap
import cn.com.ralvilix.db.ActionLogStore
import cn.com.ralvilix.db.MsgDBOpenHelper
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.consult.ConsultItem
import cn.com.ralvilix.model.consult.ConsultType
import cn.com.ralvilix.model.config.PhoneHolder
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.notice.PhoneInfo
import cn.com.ralvilix.model.notice.TipCache
import cn.com.ralvilix.model.notice.TipType
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.model.store.SerialExecutor
import com.talvirex.net.ErrorKind
import com.talvirex.net.android.ResponseCallback
import com.talvirex.table.RecordTable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * viewId is the key for both the shared pending map and the action log rows.
 */
class PovActionManager(val context: Context, internal val listener: PovListener, internal val viewId: String): ResponseCallback {

    interface PovListener {
        fun onReadCount(povId: String, readCount: String)
        fun onPraiseCount(povId: String, praiseCount: String)
        fun onPraiseDone(hasdone: Boolean)
    }

    internal var databaseHelper: ActionLogStore? = null
    /**
     * Shared with PovPraiseDbAction, so both submit their log tasks to this one executor.
     */
    internal val executor = SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    /**
     * Local log retention in days, read from the ZX_YG_LOCALEXPIRE tip; the next field is the
     * publish window from ZX_YG_PUBLISHEXPIRE.
     */
    private var expireDays = 30
    private var publishExpireDays = 30

    companion object {
        private val localTimeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        private val createTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        /**
         * Shared by every instance and keyed by viewId; an entry is removed on a local hit, on a
         * network error or when data arrives.
         */
        private val pendingRequests = SimpleArrayMap<String, PovActionManager>()
    }

    init {
        run {
            val tip = TipCache.getTip(TipType.ZX_YG_LOCALEXPIRE)
            val content = tip?.content
            if (content != null && content.isNotEmpty()) {
                try {
                    // A missing, empty or non-numeric tip leaves the default of 30 days.
                    expireDays = content.toInt()
                } catch (ignored: Exception) {
                }
            }
        }
        run {
            publishExpireDays = 30
            val tip = TipCache.getTip(TipType.ZX_YG_PUBLISHEXPIRE)
            val content = tip?.content
            if (content != null && content.isNotEmpty()) {
                try {
                    publishExpireDays = content.toInt()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    fun fetchIfExpired(context: Context, type: ConsultType, custId: String, createTime: String) {
        val serverDate: Date = TradingTime.getServerDate()
        // Converting to Long before multiplying matters: 30 days is 2,592,000,000 ms, which is
        // more than Int.MAX_VALUE (2,147,483,647).
        val expireCutoff = Date(serverDate.time - publishExpireDays.toLong() * 24 * 3600 * 1000)
        // Formatting the cutoff as yyyy-MM-dd HH:mm:ss lets the next line compare strings, because
        // that zero-padded pattern sorts in time order; createTime must use the same pattern.
        val expireCutoffString = createTimeFormat.format(expireCutoff)
        // Views created before the publish expiry window are not counted
        if (createTime < expireCutoffString) {
            return
        }
        // A request for this view is already under way, possibly in another instance, so nothing
        // more is started.
        if (pendingRequests.containsKey(viewId)) {
            return
        }
        pendingRequests.put(viewId, this)

        // This call also stamps today as the purge day, so only the first fetch each day gets a
        // non-null cutoff.
        val deleteBefore = computeExpireCutoff()

        MsgDBOpenHelper.open(context) { database ->
            if (databaseHelper == null) {
                databaseHelper = ActionLogStore(database)
            }
            object : AsyncTask<Void, Void, ConsultItem?>() {
                override fun doInBackground(vararg params: Void?): ConsultItem? {
                    // Purging and querying run in one background task, so the query sees the log
                    // after old rows are gone.
                    if (deleteBefore != null) {
                        databaseHelper!!.deleteBefore(deleteBefore)
                    }
                    return databaseHelper!!.queryLatest(type, viewId)
                }

                override fun onPostExecute(result: ConsultItem?) {
                    // Already recorded locally: nothing to send
                    if (result != null) {
                        pendingRequests.remove(viewId)
                    } else {
                        when (type) {
                            ConsultType.CONSULT_VIEWREAD -> sendReadRequest(custId)
                            ConsultType.CONSULT_VIEWPRAISE -> sendPraiseRequest(custId)
                            else -> {
                            }
                        }
                    }
                }
            }.executeOnExecutor(executor)
        }
    }

    /**
     * Returns the time before which local action records should be deleted,
     * or null if the cleanup already ran today.
     */
    fun computeExpireCutoff(): String? {
        val serverDate: Date = TradingTime.getServerDate()
        // The first 8 characters of yyyyMMddHHmmss are the yyyyMMdd day.
        val today = localTimeFormat.format(serverDate).substring(0, 8)
        val lastDelTime = PrefStore.getString(PrefKey.ACT_LOG_LAST_DEL_TIME)
        if (lastDelTime != null && lastDelTime.contains(today)) {
            return null
        }
        // Saved as soon as a cutoff is returned, so later calls on the same day get null whether
        // or not the purge has run yet.
        PrefStore.putString(PrefKey.ACT_LOG_LAST_DEL_TIME, today)
        // With expireDays 30, this is the server time minus 2,592,000,000 ms, written as
        // yyyyMMddHHmmss.
        return localTimeFormat.format(Date(serverDate.time - expireDays.toLong() * 24 * 3600 * 1000))
    }

    override fun onError(token: String, netError: ErrorKind) {
        pendingRequests.remove(viewId)
    }

    override fun onData(token: String, mrs: Array<RecordTable>) {
        // Removed before any check, so empty or error replies still free the view for a later
        // fetch.
        pendingRequests.remove(viewId)
        if (mrs.isEmpty()) return
        val mr = mrs[0]
        if (mr.isError) return

        // The tokens must match the ones passed to EnoRequestHelper.sendRequest in the send methods.
        val type: ConsultType? = when (token) {
            "PraisePov" -> {
                val value = mr.getValue("zs")
                listener.onPraiseCount(viewId, value?.toString() ?: "")
                ConsultType.CONSULT_VIEWPRAISE
            }
            "ReadPov" -> {
                val value = mr.getValue("lls")
                listener.onReadCount(viewId, value?.toString() ?: "")
                ConsultType.CONSULT_VIEWREAD
            }
            else -> null
        }

        // The row is written with the server time, so a later fetchIfExpired finds it and does not
        // resend; if no store was ever created, nothing is written.
        executor.execute(Runnable {
            databaseHelper?.insert(type, viewId, TradingTime.getServerTimeString())
        })
    }

    /**
     * Both commands are the same except for the final flags: lls=1&zs=0 marks a read, and
     * lls=0&zs=1 marks a praise. A null custId is sent empty.
     */
    private fun sendReadRequest(custId: String?) {
        val cmd = "tc_mfuncno=" + 1800 +
                "&tc_sfuncno=" + 18 +
                "&custid=" + (custId ?: "") +
                "&os=Android" + PhoneInfo.osVersion +
                "&soft_name=" + NoticeConfig.DEFAULT_VALUE +
                "&phone_num=" + PhoneHolder.getPhoneNum() +
                "&gid=" + viewId +
                "&lls=1&zs=0"
        EnoRequestHelper.sendRequest("ReadPov", cmd, this)
    }

    private fun sendPraiseRequest(custId: String?) {
        val cmd = "tc_mfuncno=" + 1800 +
                "&tc_sfuncno=" + 18 +
                "&custid=" + (custId ?: "") +
                "&os=Android" + PhoneInfo.osVersion +
                "&soft_name=" + NoticeConfig.DEFAULT_VALUE +
                "&phone_num=" + PhoneHolder.getPhoneNum() +
                "&gid=" + viewId +
                "&lls=0&zs=1"
        EnoRequestHelper.sendRequest("PraisePov", cmd, this)
    }
}
