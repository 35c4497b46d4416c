/*
 * Opens stock detail side screens: the diagnosis screen for a StockItem, with
 * FLAG_ACTIVITY_SINGLE_TOP, and the K-line settings screen from two entry points.
 */
package cn.com.ralvilix.hq.detail

import android.content.Context
import android.content.Intent
import cn.com.ralvilix.hq.StockDiagnoseActivity
import cn.com.ralvilix.hqchart.setting.SettingKLineActivity
import cn.com.ralvilix.model.hq.StockItem

object StockDetailNavigator {

    @JvmStatic
    fun openStockDiagnose(context: Context, item: StockItem) {
        val intent = Intent(context, StockDiagnoseActivity::class.java).apply {
            // StockDiagnoseActivity has to read the item back under the stockItem key.
            putExtra("stockItem", item)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun openKLineSetting(context: Context) {
        // Both settings entries open the same screen, the K-line settings with their indicator list.
        context.startActivity(Intent(context, SettingKLineActivity::class.java))
    }

    @JvmStatic
    fun openKtecSetting(context: Context) {
        // Unlike openStockDiagnose, this start sets no flags.
        context.startActivity(Intent(context, SettingKLineActivity::class.java))
    }
}
