/*
 * Holds the quick-orders preference field key and records in the Trade preferences that the main
 * trade guide was shown.
 */
package cn.com.ralvilix.trade

import android.util.Base64
import cn.com.ralvilix.db.PrefStore
import cn.com.ralvilix.db.XorPreferences
import cn.com.ralvilix.db.PrefKey.FieldKey
import java.nio.charset.Charset

object TradeGuide {

    private val quickOrdersKey: FieldKey = FieldKey(3, "trade.quickOrders")

    private val tradePrefs: XorPreferences = PrefStore.getPreferences("Trade")

    /**
     * Flag 2 is Base64.NO_WRAP, so the stored key is a single line with no trailing newline.
     */
    private val guideShownKey: String = Base64.encodeToString("TradeMainGuideShown".toByteArray(Charset.forName("UTF-8")), 2)

    @JvmStatic
    fun getQuickOrdersKey(): FieldKey = quickOrdersKey

    @JvmStatic
    fun markGuideShown() {
        this.guideShownKey.let {
            tradePrefs.putInt(it, 1)
        }
    }
}
