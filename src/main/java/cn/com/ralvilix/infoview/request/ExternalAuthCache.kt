/*
 * Keeps a map from title to expiry for external auth entries and mirrors it in preferences. One
 * stored field holds all title:expiry pairs, and each title also gets its own prefixed field
 * holding thirdParty:externalParam. The map is loaded from the combined field when the object is
 * first used. save adds an entry and rewrites both fields, removeExpired drops entries that
 * expired before server time, and purge clears the per-title fields and the combined field.
 */
package cn.com.ralvilix.infoview.request

import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.model.notice.TradingTime

object ExternalAuthCache {
    private val storageKey = PrefKey.FieldKey(1, "ExternalAuthExtras")
    val entryKeyPrefix = PrefKey.PrefixKeyGroup(1, "ExternalAuthExtra-")
    /**
     * linkedMapOf keeps insertion order, so the combined field lists titles in the order they were
     * first saved; saving a title again replaces its expiry in place.
     */
    private val expiryMap = linkedMapOf<String, String>()

    init {
        PrefStore.getString(storageKey)?.apply {
            for (param in split(*charArrayOf())) {
                val title = param.substringBefore(':')
                val expireDate = param.substringAfter(':')
                expiryMap[title] = expireDate
            }
        }
    }

    fun removeExpired() {
        val currentTime = TradingTime.getServerTimeString()
        val removeItor = expiryMap.entries.iterator()
        while (removeItor.hasNext()) {
            val item = removeItor.next()
            val title = item.key
            val expireTime = item.value
            // Expiry and server time are compared as strings, so both need a shared format whose
            // text order matches time order.
            if (expireTime < currentTime) {
                removeItor.remove()
                PrefStore.putString(entryKeyPrefix.childFieldKey(title), null)
            }
        }
    }

    fun save(title: String, thirdParty: String, externalParam: String, expireDate: String) {
        val current = TradingTime.getServerTimeString()
        // An expiry that is not later than the current server time is ignored, and neither the map
        // nor the stored fields change.
        if (expireDate > current) {
            expiryMap[title] = expireDate
            var prefVal = ""
            for ((key, value) in expiryMap) {
                prefVal += "|" + key + ":" + value
            }
            prefVal = prefVal.trim(*charArrayOf())

            PrefStore.putString(storageKey, prefVal)
            PrefStore.putString(entryKeyPrefix.childFieldKey(title), "$thirdParty:$externalParam")
        }
    }

    fun purge() {
        for (entry in expiryMap) {
            val key = entry.key
            PrefStore.putString(entryKeyPrefix.childFieldKey(key), null)
        }
        PrefStore.putString(storageKey, null)
    }
}
