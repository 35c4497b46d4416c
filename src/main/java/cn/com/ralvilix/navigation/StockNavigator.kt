/*
 * StockNavigator opens the quote screens through explicit intents that name the activity class as
 * a string, and every launch sets FLAG_ACTIVITY_SINGLE_TOP. The detail screens take a "list" of
 * StockItems together with a "position" index. Section stocks are sent elsewhere and carry only
 * the one item, under "sectionItem". The field-map entry points first build a StockItem from quote
 * fields and then reuse the same launchers.
 */
package cn.com.ralvilix.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.content.res.Configuration
import android.content.res.Resources
import cn.com.ralvilix.model.hq.Exchange
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.StockCategory
import cn.com.ralvilix.model.hq.StockInfo
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.model.trade.TradeOption
import java.util.EnumMap

object StockNavigator {

    /**
     * The single stock is wrapped in a one-element list at position 0, so the detail screen gets
     * the same extras as it does when opened from a list.
     */
    @JvmStatic
    fun openStockDetail(context: Context, stock: StockItem) {
        val list: ArrayList<StockItem?> = ArrayList(1)
        list.add(stock)
        val i = Intent()
        val detailClass = "cn.com.ralvilix.hq.StockDetailActivity"
        i.setClassName(context, detailClass)
        i.putExtra("position", 0)
        i.putParcelableArrayListExtra("list", list)
        i.setFlags(FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(i)
    }

    /**
     * Same extras as `openStockDetail` plus the TradeOption under "followInfo"; a null stock
     * starts nothing.
     */
    @JvmStatic
    fun openStockDetailWithFollow(
        context: Context,
        stock: StockItem?,
        followInfo: TradeOption
    ) {
        if (stock == null) return
        val list: ArrayList<StockItem?> = ArrayList(1)
        list.add(stock)
        val i = Intent()
        val detailClass = "cn.com.ralvilix.hq.StockDetailActivity"
        i.setClassName(context, detailClass)
        i.putExtra("position", 0)
        i.putParcelableArrayListExtra("list", list)
        i.putExtra("followInfo", followInfo)
        i.setFlags(FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(i)
    }

    /**
     * The whole list is sent with the chosen index, so the detail screen starts at that item. An
     * out-of-range position starts nothing.
     */
    @JvmStatic
    fun openStockDetailAt(activity: Activity, position: Int, list: ArrayList<StockItem>) {
        if ((position < 0) || (position >= list.size)) return
        val stock: StockItem = list[position] ?: return
        val exchange: Exchange? = Exchange.findById(stock.exchangeId)
        // Items whose exchange resolves to SECTION go to the section screen instead of the detail
        // screen.
        if (exchange != null && exchange == Exchange.SECTION) {
            openSectionStock(activity, position, list)
            return
        }

        val i = Intent()
        val resources: Resources = activity.getResources()
        val config: Configuration = resources.getConfiguration()
        // Only the landscape orientation picks the land activity; portrait and undefined
        // orientations use the normal one.
        val detailClass =
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) "cn.com.ralvilix.hq.StockDetailLandActivity"
            else "cn.com.ralvilix.hq.StockDetailActivity"
        i.setClassName(activity, detailClass)
        i.putExtra("position", position)
        i.putParcelableArrayListExtra("list", list)
        i.setFlags(FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(i)
    }

    /**
     * Only `position` is checked against the size, and only the selected item is passed on, not
     * the list.
     */
    @JvmStatic
    fun openSectionStock(context: Context, position: Int, list: ArrayList<StockItem>) {
        if (position >= list.size) return
        val stock = list[position]
        val i = Intent()
        val clsName = "cn.com.ralvilix.hq.SectionStockActivity"
        i.setClassName(context, clsName)
        i.putExtra("sectionItem", stock)
        i.setFlags(FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(i)
    }

    @JvmStatic
    fun openRankList(context: Context, rankType: StockInfo) {
        val i = Intent()
        when {
            rankType.category == StockCategory.HGTAMOUNT -> {
                val clsName = "cn.com.ralvilix.hq.HkscMarketLimitActivity"
                i.setClassName(context, clsName)
            }
            rankType.category == StockCategory.SECTION -> {
                val clsName = "cn.com.ralvilix.hq.SectionActivity"
                i.setClassName(context, clsName)
            }
            else -> {
                val clsName = "cn.com.ralvilix.hq.SortListActivity"
                i.setClassName(context, clsName)
                i.putExtra("rankType", rankType)
            }
        }
        context.startActivity(i)
    }

    /**
     * A null context, or a null map (which gives a null stock), starts nothing.
     */
    @JvmStatic
    fun openStockFromFields(context: Context?, map: EnumMap<QuoteField, Any>?) {
        val stock = stockFromFields(map)
        if (context != null && stock != null) openStockDetail(context, stock)
    }

    /**
     * Opens the section screen with a one-element list at position 0.
     */
    @JvmStatic
    fun openStockListFromFields(context: Context?, map: EnumMap<QuoteField, Any>?) {
        val stock = stockFromFields(map)
        if (context != null && stock != null) openSectionStock(
            context,
            0,
            java.util.ArrayList(listOf(stock))
        )
    }

    /**
     * Each field is copied only when present. NAME and CODE are stored as strings. CLASSID and
     * EXCHID are copied only when they are Numbers, and are truncated with `toInt`. Absent entries
     * keep whatever `StockItem()` sets.
     */
    private fun stockFromFields(map: EnumMap<QuoteField, Any>?): StockItem? {
        return if (map == null) null else {
            StockItem().apply {
                (map[QuoteField.NAME]?.toString())?.let { stockName = it }
                (map[QuoteField.CODE]?.toString())?.let { stockCode = it }
                (map[QuoteField.CLASSID] as? Number)?.let { classId = it.toInt() }
                (map[QuoteField.EXCHID] as? Number)?.let { exchangeId = it.toInt() }
            }
        }
    }
}
