/*
 * Keeps a utid and its checksum in memory, reading each from PrefStore on first access, while
 * storeUtid sets both in memory and writes both back.
 */
package cn.com.ralvilix.model.config

import cn.com.ralvilix.db.PrefKey
import cn.com.ralvilix.db.PrefStore

object UtidStore {
    private var utid: String? = null
    private var utidCheckSum: String? = null

    @JvmStatic fun getUtid(): String {
        if (utid == null) {
            // A missing preference becomes the empty string, so later calls return it without
            // reading PrefStore again.
            utid = PrefStore.getString(PrefKey.UTID) ?: ""
        }
        return utid!!
    }

    @JvmStatic fun getUtidCheckSum(): String {
        if (this.utidCheckSum == null) {
            this.utidCheckSum = PrefStore.getString(PrefKey.UTID_CHECKSUM) ?: ""
        }
        return this.utidCheckSum!!
    }

    @JvmStatic fun storeUtid(utid: String, utidCheckSum: String) {
        this.utid = utid
        this.utidCheckSum = utidCheckSum
        PrefStore.putString(PrefKey.UTID, utid)
        PrefStore.putString(PrefKey.UTID_CHECKSUM, utidCheckSum)
    }
}
