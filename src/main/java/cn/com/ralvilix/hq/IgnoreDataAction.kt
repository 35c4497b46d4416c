/*
 * A quote-field listener whose invoke ignores the map and does nothing.
 */
package cn.com.ralvilix.hq

import cn.com.ralvilix.model.hq.QuoteField
import java.util.EnumMap

object IgnoreDataAction : (EnumMap<QuoteField, Any?>) -> Unit {
    override fun invoke(_dataMap: EnumMap<QuoteField, Any?>) {}
}
