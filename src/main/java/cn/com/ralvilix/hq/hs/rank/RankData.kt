/*
 * Read-only view of ranked rows for the adapter, where a null row means it is not loaded yet.
 */
package cn.com.ralvilix.hq.hs.rank

import cn.com.ralvilix.model.hq.QuoteField
import java.util.EnumMap

interface RankData {
    val count: Int
    fun getRow(index: Int): EnumMap<QuoteField, Any>?
    fun getFields(): Array<QuoteField>
}
