/*
 * Holds the push messages loaded from the database in pushList and hands out the ones that are
 * currently active. load() opens the database, creates the store and runs a single PushLoadTask on
 * a serial executor. Listeners that arrive while that task is pending join it, and after the task
 * finishes, load() answers at once. queryPushes() returns the matching entries and then deletes
 * them, along with expired ones, from the list and from the store. Every store write goes through
 * the same SerialExecutor, so it runs after the load.
 */
package cn.com.ralvilix.model.bulletin

import android.content.Context
import android.os.AsyncTask
import cn.com.ralvilix.db.BusinessMessageStore
import cn.com.ralvilix.db.MsgDBOpenHelper
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.model.store.SerialExecutor
import cn.com.ralvilix.model.notice.TradingTime
import com.talvirex.table.RecordTable

/**
 * 管理推送消息
 */
object PushManager {
    @JvmField var store: BusinessMessageStore? = null
    @JvmField val pushIdKey = PrefKey.FieldKey(1, "bmlupk")
    @JvmField
    var pushId: String? = null
    private var loadTask: PushLoadTask? = null
    private var initialized = false
    @JvmField val pushList = ArrayList<BulletinEntry>()
    @JvmField val executor = SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    /**
     * Negates the string comparison to sort newest first; a null date counts as an empty string
     * and therefore sorts last.
     */
    @JvmField internal val dateComparator: Comparator<BulletinEntry> = object : Comparator<BulletinEntry> {
        override fun compare(p1: BulletinEntry, p2: BulletinEntry): Int {
            return -(p1.date ?: "").compareTo(p2.date ?: "")
        }
    }

    fun markInitialized() {
        initialized = true
    }

    /**
     * Returns "0" when pushId is null or empty, so callers always get a non-empty id.
     */
    @JvmStatic fun getPushId(): String {
        return pushId?.let{
            if (it.isEmpty()) {
                null
            } else {
                it
            }
        } ?: "0"
    }

    /**
     * 加载数据库里的消息列表
     */
    @JvmStatic fun load(context: Context, listener: NoticeCallback) {
        // initialized becomes true only in PushLoadTask.onPostExecute, so calls made before the
        // load finishes go on to the database path.
        if (initialized) {
            listener.onFinished()
            return
        }
        pushId = PrefStore.getString(pushIdKey)
        if (getPushId() == null) {
            pushId = ""
        }

        MsgDBOpenHelper.open(context) {
            if (store == null) {
                store = BusinessMessageStore(it)
            }
            // A load already running takes the new listener instead of starting a second query.
            if (loadTask != null) {
                loadTask!!.addListener(listener)
                return@open
            }
            loadTask = PushLoadTask()
            loadTask!!.addListener(listener)
            loadTask!!.executeOnExecutor(executor)
        }

    }

    /**
     * 按类型和业务类型查询当前有效的消息
     */
    @JvmStatic fun queryPushes(type: String, busiType: String): ArrayList<BulletinEntry> {
        val removeList = ArrayList<BulletinEntry>()
        val list = ArrayList<BulletinEntry>()
        val currentDate = TradingTime.getServerDate()
        val currentDateTime = TradingTime.getServerTimeString()
        // Takes characters 8 to 11 of the server time string as an HHmm number, e.g. "0930"
        // becomes 930. Shorter strings give "", which becomes 0 below.
        val time = if (currentDateTime.length > 12) {
            currentDateTime.substring(8, 12)
        } else ""
        val timeInt = try {
            time.toInt()
        } catch (e: Exception) {
            0
        }

        // return@forEach only skips to the next entry, so every entry that matches type, source
        // code, date range and time range is collected.
        pushList.forEach {
            if (it.type != null && it.type == type) {
                if (it.sourceCode != null && it.sourceCode == busiType) {
                    if (it.isInDateRange(currentDate) && it.isInTimeRange(timeInt)) {
                        list.add(it)
                        return@forEach
                    }
                }
            }
        }

        // Returned entries are removed right away, so a matching push is handed out only once.
        // Expired entries are removed only on a call that finds a match.
        if (list.size > 0) {
            removeList.addAll(list)
            pushList.forEach {
                if (it.isExpired(currentDate)) {
                    removeList.add(it)
                }
            }
            deleteItems(removeList)
        }

        return list
    }

    @JvmStatic fun findById(id: String): BulletinEntry? {
        return pushList.find {
            it.id == id
        }
    }


    @JvmStatic fun parsePush(record: RecordTable): BulletinEntry {
        val push = BulletinEntry(record.getInt("id").toString(), record.getString("push_type"))
        push.title = record.getString("title")
        push.date = record.getString("insertdate")
        push.startDate = record.getString("start_date")
        push.endDate = record.getString("end_date")
        push.start_time = record.getString("start_time")
        push.end_time = record.getString("end_time")
        push.type = record.getString("gglx")
        push.contentType = record.getString("message_type")
        push.content = record.getString("content")
        push.url = record.getString("url")
        push.popType = record.getString("tclx")
        push.sourceCode = record.getString("ywlx")
        push.buttonTitle = record.getString("button_title")
        return push
    }

    private fun deleteItems(items: List<BulletinEntry>) {
        // When as many items are removed as the list holds, the whole list and the store are
        // cleared instead of deleting items one by one.
        if (pushList.size == items.size) {
            pushList.clear()
            executor.execute(PushRefreshRunnable)
            return
        }

        items.forEach {
            pushList.remove(it)
        }
        // Runs on the serial executor, so the delete is ordered after earlier store work.
        executor.execute {
            store!!.removeMessages(items)
        }
    }

    /**
     * 异步读取数据库中的消息
     */
    internal class PushLoadTask : AsyncTask<Void?, Void?, ArrayList<BulletinEntry>?>() {
        private val listeners = ArrayList<NoticeCallback>(2)

        /**
         * Runs off the main thread. onPostExecute then runs on the main thread, where pushList and
         * loadTask are updated.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<BulletinEntry>? {
            return store!!.queryAll()
        }

        override fun onPostExecute(result: ArrayList<BulletinEntry>?) {
            markInitialized()
            // Clearing loadTask lets a later load start a new task.
            loadTask = null
            pushList.addAll(result!!)
            for (listener in this.listeners) {
                listener.onFinished()
            }
        }

        fun addListener(listener: NoticeCallback) {
            this.listeners.add(listener)
        }
    }

    internal class PushListRunnable(private val list: ArrayList<BulletinEntry>) : Runnable {
        override fun run() {
            store!!.saveAll(list)
        }
    }

    internal object PushRefreshRunnable : Runnable {
        override fun run() {
            store!!.clearAll()
        }
    }
}
