package cn.com.ralvilix.model.bulletin

import android.content.Context
import android.database.Cursor
import android.database.CursorWrapper
import android.os.AsyncTask
import android.util.SparseArray
import cn.com.ralvilix.db.MsgDBOpenHelper
import cn.com.ralvilix.db.PovStore
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.store.SerialExecutor
import com.talvirex.table.RecordTable
import java.util.Observable

object PovMessages : Observable() {

    class PovCursor(cursor: Cursor) : CursorWrapper(cursor) {
        val cache = SparseArray<AnnouncementInfo>()
    }

    private var storage: PovStore? = null

    private var loader: PovLoadTask? = null
    private var loaded = false

    var cachedMessage: AnnouncementInfo? = null
        private set
    private var hasUnread = false

    private val executor = SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    fun getCursor(): Cursor {
        val cursor = storage!!.queryAll()
        return PovCursor(cursor)
    }

    private class PovLoadTask : AsyncTask<Void, Void, AnnouncementInfo?>() {
        private val listeners = ArrayList<NoticeCallback>(2)

        override fun doInBackground(vararg params: Void?): AnnouncementInfo? {
            val povStore = storage!!
            val cursor = povStore.queryLatest()
            return if (cursor.count != 0) {
                cursor.moveToFirst()
                val result = PovStore.readEntry(cursor)
                cursor.close()
                result
            } else {
                cursor.close()
                null
            }
        }

        override fun onPostExecute(result: AnnouncementInfo?)  {
            markLoaded()
            loader = null

            cachedMessage = result
            hasUnread = cachedMessage != null && "1" == PrefStore.getString(PrefKey.ELICONS_HAS_NEW_MSG_POV)
            for (listener in listeners) {
                listener.onFinished()
            }
        }

        fun addListener(listener: NoticeCallback) {
            listeners.add(listener)
        }
    }

    class PovSaveTask  internal constructor(private val messages: ArrayList<AnnouncementInfo>) : Runnable {

        override fun run() {
            val povStore = storage ?: return
            povStore.saveAll(messages)
        }
    }

    fun loadMessages(context: Context, listener: NoticeCallback) {
        if (loaded) {
            listener.onFinished()
            return
        }
        MsgDBOpenHelper.open(context) { db ->
            if (storage == null) {
                storage = PovStore(db)
            }
            val ldr = loader
            if (ldr != null) {
                ldr.addListener(listener)
                return@open
            }
            val task = PovLoadTask()
            loader = task
            task.addListener(listener)
            task.executeOnExecutor(executor)
        }
    }

    fun markRead() {
        hasUnread = false
        PrefStore.putString(PrefKey.ELICONS_HAS_NEW_MSG_POV, "0")
        setChanged()
        notifyObservers()
    }

    fun isUnread(): Boolean {
        return hasUnread
    }

    fun parseMessages(rs: RecordTable) {
        if (rs.rowCount == 0) {
            return
        }
        val list = ArrayList<AnnouncementInfo>()
        rs.moveFirst()
        while (!rs.isAfterLast) {
            val bulletinInfo = AnnouncementInfo()
            bulletinInfo.category = rs.getString("gid")
            bulletinInfo.content = rs.getString("content")
            bulletinInfo.author = rs.getString("ztype")
            bulletinInfo.url = rs.getString("ztypedesc")
            bulletinInfo.title = rs.getString("issign")
            bulletinInfo.date = rs.getString("publishdate")
            bulletinInfo.link = rs.getString("uid")
            bulletinInfo.tag = rs.getString("ucname")
            bulletinInfo.summary = rs.getString("photo")
            bulletinInfo.source = rs.getString("contact")
            list.add(bulletinInfo)
            if (cachedMessage != null) {
                if (cachedMessage!!.date.compareTo(bulletinInfo.date) < 0) {
                    cachedMessage = bulletinInfo
                }
            } else {
                cachedMessage = bulletinInfo
            }
            rs.moveNext()
        }

        hasUnread = true
        PrefStore.putString(PrefKey.ELICONS_HAS_NEW_MSG_POV, "1")
        setChanged()
        notifyObservers()

        if (storage != null) {
            val task = PovSaveTask(list)
            executor.execute(task)
        }
    }

    fun purge() {
        cachedMessage = null
        if (storage != null) {
            executor.execute { storage?.clearAll() }
        }
    }

    private fun markLoaded() {
        loaded = true
    }

}
