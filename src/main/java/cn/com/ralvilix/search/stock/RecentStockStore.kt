/*
 * Keeps up to ten recently browsed stocks, newest first, in memory and as a JSON list in
 * preferences. getRecentStocks loads once, after a one-time clear guarded by a flag; addRecent
 * updates memory at once and queues the write on FileSaver, and onFinished clears both.
 */
package cn.com.ralvilix.search.stock

import android.text.TextUtils
import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.search.SearchCompletionCallback
import cn.com.ralvilix.search.model.SearchProductEntity.StockItem
import cn.com.ralvilix.util.FileSaver
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.ListSerializer

object RecentStockStore : SearchCompletionCallback<StockItem> {
   private var loaded = false
   private val browseKey = PrefKey.FieldKey(3, "Search_StockRecentBrowse")
   private var clearFlagKey = "NeedClear_StockRecentBrowse"
   private val items = ArrayList<StockItem>()
   private val saveQueue = FileSaver()

   fun getBrowseKey(): PrefKey.FieldKey {
      return browseKey
   }

   /**
    * Returns the live list; a decode failure is caught, leaving the list without stored items.
    */
   fun getRecentStocks(): ArrayList<StockItem> {
      if (loaded) {
         return items
      }
      loaded = true

      // The stored history is cleared once, while the flag is not yet set
      val sp = PrefStore.getPreferences("search")
      val needInit = TextUtils.isEmpty(sp.getString(clearFlagKey, null))
      if (needInit) {
         onFinished()
         sp.putString(clearFlagKey, "1")
      }

      try {
         val json = PrefStore.getString(browseKey)
         if (json != null) {
            val list = Json.decodeFromString(ListSerializer(StockItem.serializer()), json)
            items.addAll(list)
         }
      } catch (e: Throwable) {
      }
      return items
   }

   fun addRecent(item: StockItem?) {
      if (item == null) return

      // Removing entries with the same code keeps codes unique, so re-adding moves a stock to the
      // front; a new code on a full list of 10 drops the 11th.
      items.removeAll { it.code == item.code }
      items.add(0, item)
      if (items.size > 10) {
         items.removeAt(10)
      }
      // Encoding now makes the queued write save this snapshot even if items changes before it
      // runs.
      val jsonStr = Json.encodeToString(ListSerializer(StockItem.serializer()), items)
      saveQueue.enqueue {
         PrefStore.putString(browseKey, jsonStr)
      }
   }

   override fun onFinished() {
      // Memory and storage are both cleared right away, and the clear is also queued so it runs
      // after any save already waiting in the queue.
      items.clear()
      PrefStore.putString(browseKey, null)
      saveQueue.enqueue {
         PrefStore.putString(browseKey, null)
      }
   }
}
