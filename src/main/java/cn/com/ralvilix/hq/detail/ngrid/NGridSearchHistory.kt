/*
 * Keeps a list of at most ten recent NGridSearchEntity entries in memory, filled once from a JSON
 * string in PrefStore and written back through a FileSaver queue. The first call to
 * loadRecentEntries decodes the stored list. addRecentEntry calls it first, so new entries merge
 * with stored ones. clearRecentEntries marks the list as loaded, so the old stored value is never
 * read back. Callers of loadRecentEntries get the shared live list, which the other two methods
 * change in place.
 */
package cn.com.ralvilix.hq.detail.ngrid

import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.hq.detail.NGridSearchEntity
import cn.com.ralvilix.util.FileSaver
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object NGridSearchHistory {
    private val recentEntries = arrayListOf<NGridSearchEntity>()
    private var loaded = false

    private val recentBrowseKey = PrefKey.FieldKey(3, "ngrid_search_recentbrowse")

    @JvmStatic
    fun getRecentBrowseKey(): PrefKey.FieldKey {
        return recentBrowseKey
    }

    private val taskQueue = FileSaver()


    @JvmStatic
    fun loadRecentEntries(): ArrayList<NGridSearchEntity> {
        if (!loaded) {
            // The flag is set before the try block, so a decode failure is not retried on every
            // call and the history just stays empty.
            loaded = true
            try {
                PrefStore.getString(recentBrowseKey)?.let {
                    val entries: List<NGridSearchEntity> = Json.decodeFromString(
                        ListSerializer(NGridSearchEntity.serializer()),
                        it
                    )
                    recentEntries.addAll(
                        entries
                    )
                }
            } catch (e: Throwable) {
                // unreadable history is ignored
            }
        }
        // This is the shared list itself, not a copy, so later add or clear calls change what
        // earlier callers hold.
        return recentEntries
    }

    @JvmStatic
    fun addRecentEntry(entry: NGridSearchEntity?) {
        entry ?: return
        loadRecentEntries()
        // An entry whose code matches is moved to the front instead of being stored twice.
        recentEntries.removeAll { it.code == entry.code }
        recentEntries.add(0, entry)
        // Each call adds one entry, so with ten entries stored the eleventh (the oldest, at index
        // 10) is dropped.
        if (recentEntries.size > 10) {
            recentEntries.removeAt(10)
        }
        // The list is encoded here, before queuing, so the queued write stores this moment's
        // contents even if the list changes before it runs.
        val json = Json.encodeToString(
            ListSerializer(NGridSearchEntity.serializer()),
            recentEntries
        )
        taskQueue.enqueue {
            PrefStore.putString(
                recentBrowseKey,
                json
            )
        }
    }

    @JvmStatic
    fun clearRecentEntries() {
        loaded = true
        recentEntries.clear()
        taskQueue.enqueue {
            PrefStore.putString(recentBrowseKey, null)
        }
    }
}
