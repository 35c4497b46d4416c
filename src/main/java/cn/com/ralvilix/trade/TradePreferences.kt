/*
 * Keeps the Kcb protect-price switch and the buy and sell percent texts in the TradePref store,
 * each under its own key.
 */
package cn.com.ralvilix.trade

import cn.com.ralvilix.db.PrefStore

object TradePreferences {
    private val preferences = PrefStore.getPreferences("TradePref")

    /**
     * The switch is stored as an int, 1 for on and 0 for off, and any other stored value reads as
     * off.
     */
    fun isKcbProtectPriceEnabled(): Boolean = preferences.getInt("KcbProtectPriceEnabled", 0) == 1
    fun setKcbProtectPriceEnabled(enabled: Boolean) { preferences.putInt("KcbProtectPriceEnabled", if (enabled) 1 else 0) }

    fun getKcbBuyProtectPricePercent(): String = preferences.getString("KcbBuyProtectPricePercent", "")
    fun setKcbBuyProtectPricePercent(value: String) { preferences.putString("KcbBuyProtectPricePercent", value) }

    fun getKcbSellProtectPricePercent(): String = preferences.getString("KcbSellProtectPricePercent", "")
    fun setKcbSellProtectPricePercent(value: String) { preferences.putString("KcbSellProtectPricePercent", value) }
}
