/*
 * Loads colour arrays for market-data charts from the current theme. Some of these arrays are
 * reversed according to the red-for-rise setting.
 */
package cn.com.ralvilix.hq.hs.marketdata

import android.content.Context
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.util.ThemeUtils

/**
 * Colour arrays come from theme attributes. Some are reversed depending on
 * AppSettings.isRedForRise().
 */
object TrendColors {
    @JvmStatic
    fun getZdCountColors(context: Context): IntArray {
        val zdCountColors: IntArray = ThemeUtils.getColorArray(
            context,
            ThemeUtils.getAttrResourceId(
                context,
                R.attr.hq_market_zdcount_bar_color
            )
        )

        // The colour order depends on the app setting
        return if (AppSettings.isRedForRise()) {
            // This uses the opposite rule to the trend arrays below. The count colours are
            // reversed when isRedForRise() is true. For example, [a, b, c] becomes [c, b, a].
            zdCountColors.reversedArray()
        } else zdCountColors
    }

    @JvmStatic
    fun getTrendColors(context: Context, type: String): IntArray {
        // Any unknown type falls through to else and gets the same array as "zhf".
        return when (type) {
            "zd", "zdt", "oneLine" -> {
                val trendColors: IntArray = ThemeUtils.getColorArray(
                    context,
                    ThemeUtils.getAttrResourceId(
                        context,
                        R.attr.hq_market_data_trend_colorarr_zd
                    )
                )
                // Here the theme order is kept when red means rise, and the array is reversed
                // otherwise.
                if (AppSettings.isRedForRise()) trendColors else trendColors.reversedArray()
            }
            "zhf" -> ThemeUtils.getColorArray(
                context,
                ThemeUtils.getAttrResourceId(
                    context,
                    R.attr.hq_market_data_trend_colorarr_zhf
                )
            )
            "yestoday" -> {
                // The "yestoday" array is never reordered by the setting.
                ThemeUtils.getColorArray(
                    context,
                    ThemeUtils.getAttrResourceId(
                        context,
                        R.attr.hq_market_data_trend_colorarr_yestoday
                    )
                )
            }
            else -> ThemeUtils.getColorArray(
                context,
                ThemeUtils.getAttrResourceId(
                    context,
                    R.attr.hq_market_data_trend_colorarr_zhf
                )
            )
        }
    }
}
