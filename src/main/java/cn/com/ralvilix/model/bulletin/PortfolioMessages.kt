package cn.com.ralvilix.model.bulletin

import android.content.Context
import android.database.Cursor
import android.database.CursorWrapper
import android.os.AsyncTask
import android.util.SparseArray
import cn.com.ralvilix.db.MsgDBOpenHelper
import cn.com.ralvilix.db.PortfolioStore
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.store.SerialExecutor
import com.talvirex.table.RecordTable
import java.util.Observable

object PortfolioMessages : Observable() {

    class PortfolioCursor(cursor: Cursor) : CursorWrapper(cursor) {
        val cache = SparseArray<TradeRecord>()
        fun getMessageAt(pos: Int): TradeRecord? {
            var result = cache[pos]
            if (null == result) {
                val orgPos = position
                moveToPosition(pos)
                result = PortfolioStore.readEntry(this)
                cache.put(pos, result)
                moveToPosition(orgPos)
            }
            return result
        }
    }

    internal var storage: PortfolioStore? = null

    private var loader: PortfolioLoadTask? = null
    private var loaded = false

    var cachedMessage: TradeRecord? = null
        internal set
    private var hasUnread = false

    internal val executor = SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    fun getCursor(): PortfolioCursor {
        val cursor = storage!!.queryAll()
        return PortfolioCursor(cursor)
    }

    private class PortfolioLoadTask : AsyncTask<Void, Void, TradeRecord?>() {
        private val listeners = ArrayList<NoticeCallback>(2)

        override fun doInBackground(vararg params: Void?): TradeRecord? {
            val portfolioStore = storage!!
            val cursor = portfolioStore.queryLatest()
            return if (cursor.count != 0) {
                cursor.moveToFirst()
                val result = PortfolioStore.readEntry(cursor)
                cursor.close()
                result
            } else {
                cursor.close()
                null
            }
        }

        override fun onPostExecute(result: TradeRecord?) {
            markLoaded()
            loader = null

            cachedMessage = result
            hasUnread = cachedMessage != null && "1" == PrefStore.getString(PrefKey.ELICONS_HAS_NEW_MSG_PORTFOLIO)
            for (listener in listeners) {
                listener.onFinished()
            }
        }

        fun addListener(listener: NoticeCallback) {
            listeners.add(listener)
        }
    }

    class PortfolioSaveTask internal constructor(private val messages: ArrayList<TradeRecord>) : Runnable {

        override fun run() {
            val portfolioStore = storage ?: return
            portfolioStore.saveAll(messages)
        }
    }

    fun loadMessages(context: Context, listener: NoticeCallback) {
        if (loaded) {
            listener.onFinished()
            return
        }
        MsgDBOpenHelper.open(context) { db ->
            if (storage == null) {
                storage = PortfolioStore(db)
            }
            val ldr = loader
            if (ldr != null) {
                ldr.addListener(listener)
                return@open
            }
            val task = PortfolioLoadTask()
            loader = task
            task.addListener(listener)
            task.executeOnExecutor(executor)
        }
    }

    fun markRead() {
        hasUnread = false
        PrefStore.putString(PrefKey.ELICONS_HAS_NEW_MSG_PORTFOLIO, "0")
        setChanged()
        notifyObservers()
    }

    internal fun markUnread() {
        hasUnread = true
        PrefStore.putString(PrefKey.ELICONS_HAS_NEW_MSG_PORTFOLIO, "1")
        setChanged()
        notifyObservers()
    }

    fun isUnread(): Boolean {
        return hasUnread
    }

    fun parseMessage(rs: RecordTable): TradeRecord {
        val tradeRecord = TradeRecord()
        tradeRecord.orderType = rs.getString("zid")
        tradeRecord.orderId = rs.getString("zname")
        tradeRecord.status = rs.getString("act")
        tradeRecord.stockCode = rs.getString("code")
        tradeRecord.stockName = rs.getString("name")
        tradeRecord.date = rs.getString("zdate")
        tradeRecord.price = rs.getString("cjjg")
        tradeRecord.amount = rs.getString("wtsl")
        tradeRecord.reason = rs.getString("des")

        return tradeRecord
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
