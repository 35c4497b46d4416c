/*
 * Serializable search result with a stock's name, code, exchange and class ids; tag is excluded
 * from serialization.
 */
package cn.com.ralvilix.model.hq.detail

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class NGridSearchEntity(@JvmField val name: String, @JvmField val code: String, @JvmField val exchid: Int, @JvmField val classid: Int) {

    @Transient
    lateinit var tag: String
}
