/*
 * Serializable ad record whose bitmap is kept out of serialization. Equality and hash use only id.
 */
package cn.com.ralvilix.ads.model

import android.graphics.Bitmap
import cn.com.ralvilix.infoview.TitleTextLink
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class AdItem(
    val id: Int,
    internal val path: String,
    val lowestSupportVersion: String
) {
    @Transient
    var bitmap: Bitmap? = null
    @Required
    val ttl = TitleTextLink()

    override fun equals(other: Any?) = other is AdItem && id == other.id
    override fun hashCode() = id
}
