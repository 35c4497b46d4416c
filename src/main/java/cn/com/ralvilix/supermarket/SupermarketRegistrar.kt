/*
 * Registers the supermarket module with app-wide registries: a Kryo serializer for ProductItem,
 * and three URL routes for product detail, the fortune product list and precious-metal orders.
 * These routes and the serializer exist only after registerRoutes has run.
 */
package cn.com.ralvilix.supermarket

import android.content.Intent
import cn.com.ralvilix.db.ConverterRegistry
import cn.com.ralvilix.fortune.fortunestar.FortuneStarActivity
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.navigation.UrlNavigator
import cn.com.ralvilix.supermarket.fund.FundStatusUtil
import cn.com.ralvilix.supermarket.fund.ProductItem
import cn.com.ralvilix.supermarket.fund.ProductItemSerializer

import com.esotericsoftware.kryo.Registration

object SupermarketRegistrar {
    @JvmStatic
    fun registerRoutes() {
        // Registration id 60 identifies ProductItem in Kryo data, so the sides that write and read
        // that data must use the same id.
        ConverterRegistry.register(Registration(ProductItem::class.java,
            ProductItemSerializer(),
            60))
        UrlNavigator.register("/financial/cpxq") { context, args ->
            val authType = args["authoritytype"]
            // The product counts as fund-active when authoritytype passes either FundStatusUtil
            // check; an absent parameter is passed to both checks as null.
            val isFundActive = FundStatusUtil.isStateOne(authType) || FundStatusUtil.isStateTwo(authType)
            ProductRouter.openProductDetail(context,
                args["code"],
                args["name"],
                args["dispclass"],
                null,
                args["pageName"],
                isFundActive,
                null)
        }
        // 财富管理 (HomeButtonRouter's FUND_MANAGE): the 财富星 products, as the trade menu's 财富星 opens them.
        UrlNavigator.register("/fortune/main") { context, _ ->
            context.startActivity(Intent(context, FortuneStarActivity::class.java)
                .putExtra("loginType", LoginType.LOGIN_TYPE_COMMON)
                .putExtra("Function", "product_list"))
        }
        UrlNavigator.register("/preciousmetals/orderlist") { context, args ->
            val orderType = args["type"]?.toIntOrNull()
            if (orderType != null) {
                ProductRouter.openMetalOrderQuery(context, orderType)
            }
        }
    }
}
