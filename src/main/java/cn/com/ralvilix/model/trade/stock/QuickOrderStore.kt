/*
 * Keeps the quick-order list as one JSON string in PrefStore under the key from TradeGuide.
 * saveItems encodes and writes the list, and loadItems reads and decodes it back into a mutable
 * list.
 */
package cn.com.ralvilix.model.trade.stock

import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.trade.TradeGuide
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.ListSerializer

object QuickOrderStore {
    @JvmStatic
    fun loadItems(): ArrayList<QuickOrderLocalItem>? {
        // Returns null when nothing is stored or the stored value is an empty string.
        val stored = PrefStore.getString(TradeGuide.getQuickOrdersKey())
        if (!stored.isNullOrEmpty()) {
            // Malformed JSON makes the decoder throw, and the exception reaches the caller.
            val list = Json.decodeFromString(ListSerializer(QuickOrderLocalItem.serializer()), stored)
            return ArrayList<QuickOrderLocalItem>().apply { addAll(list) }
        }
        return null
    }

    @JvmStatic
    fun saveItems(items: ArrayList<QuickOrderLocalItem>?) {
        // Null is saved as an empty string, which loadItems reads back as null, so null survives
        // the round trip.
        val json = if (items == null) "" else Json.encodeToString(ListSerializer(QuickOrderLocalItem.serializer()), items)
        PrefStore.putString(TradeGuide.getQuickOrdersKey(), json)
    }
}
