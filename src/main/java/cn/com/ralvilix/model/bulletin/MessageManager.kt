/*
 * Keeps an in-memory list of push notices. It fills the list once from the database through a
 * background MessageLoader and merges server record tables into it in applyResults. Each read
 * flag, update and deletion is mirrored to the MessageDao. The list changes at once, but each DAO
 * call is queued on one SerialExecutor and reads storage only when it runs, so writes queued
 * before loadMessages sets storage do nothing. The last non-empty updatekey of each of two record
 * feeds is kept both here and in PrefStore.
 */
package cn.com.ralvilix.model.bulletin

import android.content.Context
import android.os.AsyncTask
import cn.com.ralvilix.db.MsgDBOpenHelper
import cn.com.ralvilix.db.MessageDao
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.model.notice.TradingTime
import cn.com.ralvilix.model.store.SerialExecutor
import com.talvirex.net.ErrorKind
import com.talvirex.table.RecordTable
import cn.com.ralvilix.model.bulletin.MessageLoader as MessageDetailLoader

object MessageManager {

    /**
     * A notice is unread while enabled is false. After a load or a creation in applyResults the
     * list is sorted by date string, newest first, and applyResults trims it to 1000 entries.
     */
    @JvmStatic val messageList = ArrayList<PushNotice>()

    /**
     * Null until the database callback in loadMessages runs; once set, nothing here replaces or
     * clears it.
     */
    var storage: MessageDao? = null
    /**
     * Set when the first load finishes and never reset, not even by purge.
     */
    private var loaded = false
    /**
     * Non-null only while a load runs, so overlapping loadMessages calls join that task instead of
     * starting another.
     */
    private var loader: MessageLoader? = null

    private val primaryKey = PrefKey.FieldKey(1, "bulupk")
    private val secondaryKey = PrefKey.FieldKey(1, "BulOpUpKey")

    /**
     * Every DAO call in this object, the initial getAll included, is submitted to this executor.
     */
    private val executor = SerialExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    private val dateComparator: Comparator<PushNotice> = MessageDateComparator

    /**
     * Filled from PrefStore by loadMessages, replaced by applyResults with its feed's last
     * non-empty updatekey, and emptied by purge.
     */
    @JvmStatic var primaryUpdateKey = ""
        private set
    @JvmStatic var secondaryUpdateKey = ""
        private set

    @JvmStatic fun hasUnreadZxhdMessage(): Boolean {
        // A notice counts only if it is unread, carries the gift flag and its board contains the
        // literal "zxhd".
        return messageList.any { message -> !message.enabled && message.board.contains("zxhd") && message.gift }
    }

    /**
     * Once loaded is true the listener is called at once; otherwise the loader's onPostExecute
     * calls it after stored notices are merged.
     */
    @JvmStatic fun loadMessages(context: Context, listener: NoticeCallback) {
        if (loaded) {
            listener.onFinished()
            return
        }

        val key1 = PrefStore.getString(primaryKey)
        primaryUpdateKey = key1 ?: ""
        val key2 = PrefStore.getString(secondaryKey)
        secondaryUpdateKey = key2 ?: ""

        MsgDBOpenHelper.open(context) { db ->
            if (storage == null) {
                storage = MessageDao(db)
            }
            // A load already running takes this listener too, so every waiting caller is notified
            // by the same task.
            if (loader != null) {
                loader!!.addListener(listener)
            } else {
                loader = MessageLoader()
                loader!!.addListener(listener)
                loader!!.executeOnExecutor(executor)
            }
        }
    }

    @JvmStatic fun markFlaggedAsRead() {
        for (message in messageList) {
            if (message.gift) message.enabled = true
        }
        executor.execute(MarkFlaggedReadTask)
    }

    /**
     * Keeps notices whose type equals the argument (null matches only a null type) and whose date
     * range holds the server date. Types "1", "2" and "3" also pass through
     * NoticeFilter.filterNotices.
     */
    @JvmStatic fun getMessagesByType(type: String?): ArrayList<PushNotice> {
        val matches = ArrayList<PushNotice>()
        for (message in messageList) {
            if (message.type == type) {
                val date = TradingTime.getServerDate()
                if (message.isInDateRange(date)) {
                    matches.add(message)
                }
            }
        }
        if (type == "1" || type == "3" || type == "2") {
            return NoticeFilter.filterNotices(matches)
        }
        return matches
    }

    @JvmStatic fun findMessageById(id: String): PushNotice? {
        return messageList.firstOrNull { it.id == id }
    }

    @JvmStatic fun countUnread(): Int = messageList.count { !it.enabled }

    /**
     * Opens a message and starts loading its details.
     */
    @JvmStatic fun openMessage(message: PushNotice): MessageDetailLoader {
        // The loader keeps the fetched content only when it has a listener.
        val detailLoader = MessageDetailLoader(message, object : MessageDetailLoader.MessageListener {
            override fun onSuccess() {}
            override fun onNetError(err: ErrorKind) {}
            override fun onParseError(err: String) {}
        })
        detailLoader.load()
        return detailLoader
    }

    /**
     * Same as applyResults with only a primary table, so the secondary key stays as it is and
     * nothing is removed.
     */
    @JvmStatic fun applyResult(records: RecordTable?): Array<String> = applyResults(records, null, null)

    /**
     * Returns the ids created by this call that survive to the end. For example, with primary rows
     * A (unknown) and B (known) and removed rows A and B, both leave messageList. B is queued for
     * deletion but A is not, since A was never stored, and the result is empty.
     */
    @JvmStatic fun applyResults(primary: RecordTable?, secondary: RecordTable?, removed: RecordTable?): Array<String> {
        val newMessages = ArrayList<PushNotice>()
        val newIds = ArrayList<String>()
        val idsToDelete = ArrayList<String>()

        var primaryChanged = false
        if (primary != null) {
            val key = parseRecords(primary, newMessages, newIds)
            if (key != null) {
                primaryUpdateKey = key
                primaryChanged = true
            }
        }
        var secondaryChanged = false
        if (secondary != null) {
            val key = parseRecords(secondary, newMessages, newIds)
            if (key != null) {
                secondaryUpdateKey = key
                secondaryChanged = true
            }
        }
        // Only ids present in messageList are handled; any other removed id is ignored.
        if (removed != null) {
            removed.moveFirst()
            while (!removed.isAfterLast()) {
                val pushId = removed.getValue("pd")
                if (pushId != null) {
                    val removeId = pushId.toString()
                    val messageToRemove = findMessageById(removeId)
                    if (messageToRemove != null) {
                        messageList.remove(messageToRemove)
                        newMessages.remove(messageToRemove)
                        // A true return means the id was created in this call and never stored, so
                        // there is nothing to delete.
                        if (!newIds.remove(removeId)) {
                            idsToDelete.add(removeId)
                        }
                    }
                }
                removed.moveNext()
            }
        }
        // The list is resorted only when a notice was created; changed dates on existing notices
        // do not reorder it.
        if (newIds.size > 0) {
            messageList.sortWith(dateComparator)
        }
        // Drops from the tail, which after sorting holds the oldest dates; with 1003 entries the
        // last 3 go. A notice trimmed here is also left out of the write and the returned ids.
        while (messageList.size > 1000) {
            val cut = messageList.removeAt(messageList.size - 1)
            newMessages.remove(cut)
            if (!newIds.remove(cut.id)) {
                idsToDelete.add(cut.id)
            }
        }
        // One queued write stores the created and updated notices and deletes the collected ids.
        executor.execute {
            val dao = storage
            dao?.replaceAndDelete(newMessages, idsToDelete)
        }
        if (primaryChanged) {
            PrefStore.putString(primaryKey, primaryUpdateKey)
        }
        if (secondaryChanged) {
            PrefStore.putString(secondaryKey, secondaryUpdateKey)
        }
        return newIds.toTypedArray()
    }

    /**
     * Skips rows without "pd" and feeds every column, as a string, to applyParams on a new or
     * existing notice. Only supported types are written, and only new supported ones enter
     * messageList, at the front. It returns the last non-empty updatekey, or null.
     */
    private fun parseRecords(records: RecordTable, out: ArrayList<PushNotice>, addedIds: ArrayList<String>): String? {
        var lastKey: String? = null
        records.moveFirst()
        while (!records.isAfterLast()) {
            val idv = records.getValue("pd")
            if (idv != null) {
                val id = idv.toString()
                var existingMessage = findMessageById(id)
                var isNewNotice = false
                if (existingMessage == null) {
                    existingMessage = PushNotice(id, records.getString("pt"))
                    isNewNotice = true
                }
                val bundle = LinkedHashMap<String, String>()
                val columnCount = records.getColumnCount()
                for (i in 0 until columnCount) {
                    val key = records.getFieldName(i)
                    val value = records.getString(i)
                    bundle[key] = value
                }
                existingMessage!!.applyParams(bundle)
                if (existingMessage.isSupportedType) {
                    out.add(existingMessage)
                    if (isNewNotice) {
                        messageList.add(0, existingMessage)
                        addedIds.add(id)
                    }
                }
                val updateKey = records.getString("updatekey")
                if (updateKey != null && updateKey.length > 0) lastKey = updateKey
            }
            records.moveNext()
        }
        return lastKey
    }

    @JvmStatic fun markItemRead(item: PushNotice) {
        item.enabled = true
        executor.execute {
            val dao = storage
            dao?.markRead(item)
        }
    }

    /**
     * Every notice with that id is marked, each with its own queued DAO call.
     */
    @JvmStatic fun markReadById(msgId: String) {
        for (message in messageList) {
            if (message.id.equals(msgId)) {
                message.enabled = true
                executor.execute {
                    val dao = storage
                    dao?.markRead(message)
                }
            }
        }
    }

    @JvmStatic fun markAllRead() {
        for (message in messageList) {
            message.enabled = true
        }
        executor.execute(MarkAllReadTask)
    }

    /**
     * Only storage is touched, through updateLastPopTime; messageList stays as it is.
     */
    @JvmStatic fun updateMessage(item: PushNotice) {
        executor.execute {
            val dao = storage
            dao?.updateLastPopTime(item)
        }
    }

    @JvmStatic fun deleteMessage(item: PushNotice) {
        executor.execute {
            val dao = storage
            dao?.updateMessage(item)
        }
    }

    @JvmStatic fun removeMessages(items: List<PushNotice>) {
        // Equal sizes are treated as "all": the list and storage are cleared without comparing
        // contents. Otherwise notices are removed by equality and only non-null ids are deleted
        // from storage.
        if (messageList.size == items.size) {
            messageList.clear()
            executor.execute(ClearStorageTask)
        } else {
            val ids = ArrayList<String>()
            messageList.removeAll(items)
            for (message in items) {
                val id = message.id
                if (id != null) {
                    ids.add(id)
                }
            }
            executor.execute {
                val dao = storage
                dao?.deleteByIds(ids)
            }
        }
    }

    /**
     * Like the other methods, this clears storage through the executor, after any writes already
     * queued.
     */
    @JvmStatic fun purge() {
        messageList.clear()
        executor.execute {
            val dao = storage
            dao?.clearAll()
        }
        primaryUpdateKey = ""
        secondaryUpdateKey = ""
        PrefStore.putString(primaryKey, null)
        PrefStore.putString(secondaryKey, null)
    }

    private class MessageLoader : AsyncTask<Void, Void, ArrayList<PushNotice>>() {
        private val listeners = ArrayList<NoticeCallback>(2)

        override fun doInBackground(vararg params: Void): ArrayList<PushNotice> {
            // storage is set in the same callback before this task starts, so it is non-null here.
            return storage!!.getAll()
        }

        override fun onPostExecute(result: ArrayList<PushNotice>) {
            loaded = true
            loader = null
            // Stored messages not already added by applyResults during the load are appended, and
            // the list is then sorted.
            messageList.addAll(result.filter { stored -> messageList.none { it.id == stored.id } })
            messageList.sortWith(dateComparator)
            for (listener in listeners) {
                listener.onFinished()
            }
        }

        fun addListener(listener: NoticeCallback) {
            listeners.add(listener)
        }
    }
}
