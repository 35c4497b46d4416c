/*
 * registerRoutes registers two things with global registries: a Kryo serializer for
 * IndicatorSettings under id 23 in ConverterRegistry, and a UrlNavigator handler for the
 * /hq/hqlist path. The handler reads the rankCode argument and opens a rank list, first as a
 * MarketBoard and otherwise as a StockInfo holding the matching StockCategory.
 */
package cn.com.ralvilix.hq

import cn.com.ralvilix.db.ConverterRegistry
import cn.com.ralvilix.hq.setting.IndicatorSettingSerializer
import cn.com.ralvilix.hq.setting.IndicatorSettings
import cn.com.ralvilix.model.hq.StockCategory
import cn.com.ralvilix.model.hq.StockInfo
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.navigation.UrlNavigator

object HqRouteRegistrar {

    @JvmStatic
    fun registerRoutes() {
        ConverterRegistry.register(
            com.esotericsoftware.kryo.Registration(IndicatorSettings::class.java, IndicatorSettingSerializer(), 23)
        )

        UrlNavigator.register("/hq/hqlist") { context, args ->
            val code = args["rankCode"] as String?
            val board = MarketBoard.forCode(code)
            if (board != null) {
                StockNavigator.openRankList(context, board)
            } else {
                val category = StockCategory.fromCode(code)
                // When rankCode matches neither a board nor a category, including when it is
                // absent, the route opens nothing.
                if (category != null) {
                    StockNavigator.openRankList(context, StockInfo().apply { this.category = category })
                }
            }
        }
    }
}
