/*
 * Turns a price into a protective margin: price times the buy or sell percent setting, divided by
 * 100, so price 20 at percent 2 gives 0.4. Returns 0 when the setting is off, or when the price or
 * percent is missing, unparsable or not positive.
 */
package cn.com.ralvilix.trade.widget

import cn.com.ralvilix.trade.TradePreferences

object MarginCalculator {

    @JvmStatic
    fun calcMargin(price: Any?, buy: Boolean): Float {
        if (!TradePreferences.isKcbProtectPriceEnabled() || price == null) return 0E0F

        val value = when (price) {
            is Number -> price.toFloat()
            else -> price.toString().toFloatOrNull()
        }
        val margin = if (buy) {
            TradePreferences.getKcbBuyProtectPricePercent().toFloatOrNull()
        } else {
            TradePreferences.getKcbSellProtectPricePercent().toFloatOrNull()
        }
        if (value != null && value > 0 && margin != null && margin > 0) {
            return value * margin / 100f
        }
        return 0f
    }
}
