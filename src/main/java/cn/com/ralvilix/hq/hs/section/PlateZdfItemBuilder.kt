/*
 * Turns the DOWNS, NORMALS and UPS counts of a quote map into three CellData entries, in Down,
 * Normal, Up order. Their colors come from the themed hq_hs_section_zdbar_color palette.
 */
package cn.com.ralvilix.hq.hs.section

import android.content.Context
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.CellData
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.util.ThemeUtils
import java.util.EnumMap

object PlateZdfItemBuilder {

    @JvmStatic
    fun buildZdfItems(context: Context?, dataMap: EnumMap<QuoteField, Any>): List<CellData> {
        val list = ArrayList<CellData>()

        if (context == null) {
            return list
        }
        val colors: IntArray = ThemeUtils.resolveColors(context,
                ThemeUtils.getColorResIds(context, R.attr.hq_hs_section_zdbar_color))
        // With a three-entry palette, reversing swaps entries 0 and 2, so Up and Down trade colors
        // when red is not the rise color while Normal keeps entry 1.
        if (!AppSettings.isRedForRise()) {
            colors.reverse()
        }
        val fontColor = ThemeUtils.resolveColor(context, R.attr.global_text_color_secondary)

        // Down (index 2)
        list.add(CellData().apply {
            name = "下跌"
            nameColor = fontColor
            // Each count is cast straight to Int, so the map must hold DOWNS, NORMALS and UPS as
            // Int values; a missing entry throws.
            value = dataMap[QuoteField.DOWNS] as Int
            valueColor = colors[2]
            colorIndex = colors[2]
        })

        // Normal (index 1)
        list.add(CellData().apply {
            name = "平盘"
            nameColor = fontColor
            value = dataMap[QuoteField.NORMALS] as Int
            valueColor = colors[1]
            // Normal's colorIndex uses the primary text color rather than a palette entry.
            colorIndex = ThemeUtils.resolveColor(context, R.attr.global_text_color_primary)
        })

        // Up (index 0)
        list.add(CellData().apply {
            name = "上涨"
            nameColor = fontColor
            value = dataMap[QuoteField.UPS] as Int
            valueColor = colors[0]
            colorIndex = colors[0]
        })

        return list
    }
}
