/*
 * Holds one serializable ad entry and its runtime-only extras: a decoded bitmap kept out of
 * serialization, a link holder and an impression count. Equality and hashing use only id.
 */
package cn.com.ralvilix.start.model

import android.graphics.Bitmap
import cn.com.ralvilix.infoview.TitleTextLink
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class AdItem (
    val id: Int,
    val path: String,
    val lowestSupportVersion: String,
    @JvmField val expire: String,
    val endTime: String? = null
) {
    @Transient
    @JvmField
    var bitmap: Bitmap? = null

    @JvmField
    val ttl: TitleTextLink = TitleTextLink()
    @JvmField
    var impression: Int = 0

    /**
     * Two items with the same id compare equal even if their path or expiry differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is AdItem && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

}
