/*
 * Builds a StockItem from a quote field map and opens its detail page. createDataListener wraps
 * that step in a listener bound to one Context.
 */
package cn.com.ralvilix.hq

import android.content.Context
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.navigation.StockNavigator
import java.util.EnumMap

object StockDataRouter {

    @JvmStatic
    fun applyQuoteData(
        context: Context,
        dataMap: EnumMap<QuoteField, out Any?>
    ) {
        val code = dataMap[QuoteField.CODE]?.toString()
        val exchid = dataMap[QuoteField.EXCHID] as? Int
        // Nothing opens when CODE is null or empty, or when EXCHID is missing or not an Int. A
        // missing or non-Int CLASSID becomes 0.
        if (code != null && code.isNotEmpty() && exchid != null) {
            val stockInfo = StockItem(code, exchid).apply {
                classId = (dataMap[QuoteField.CLASSID] as? Int) ?: 0
                stockName = dataMap[QuoteField.NAME]?.toString()
            }
            StockNavigator.openStockDetail(context, stockInfo)
        }
    }

    @JvmStatic
    fun createDataListener(
        context: Context?
    ): (EnumMap<QuoteField, out Any?>) -> Unit {
        // With a null Context, the returned listener ignores every map.
        return if (context == null) {
            { }
        } else {
            { dataMap -> applyQuoteData(context, dataMap) }
        }
    }
}
