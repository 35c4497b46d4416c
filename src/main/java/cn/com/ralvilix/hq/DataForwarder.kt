/*
 * Passes each quote field map it receives, cast to non-null values, to
 * StockNavigator.openStockListFromFields with the Context given at construction.
 */
package cn.com.ralvilix.hq

import android.content.Context
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.navigation.StockNavigator
import java.util.EnumMap

class DataForwarder(private val context: Context) : (EnumMap<QuoteField, Any?>) -> Unit {

    override fun invoke(dataMap: EnumMap<QuoteField, Any?>) {
        StockNavigator.openStockListFromFields(context, dataMap as EnumMap<QuoteField, Any>)
    }
}
