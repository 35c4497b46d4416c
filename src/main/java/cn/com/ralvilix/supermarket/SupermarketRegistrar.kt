package cn.com.ralvilix.supermarket

import cn.com.ralvilix.db.ConverterRegistry
import cn.com.ralvilix.navigation.UrlNavigator
import cn.com.ralvilix.supermarket.fund.FundStatusUtil
import cn.com.ralvilix.supermarket.fund.ProductItem
import cn.com.ralvilix.supermarket.fund.ProductItemSerializer

import com.esotericsoftware.kryo.Registration

object SupermarketRegistrar {
    @JvmStatic
    fun registerRoutes() {
        ConverterRegistry.register(Registration(ProductItem::class.java,
            ProductItemSerializer(),
            60))
        // A fund counts as active when authoritytype passes either status check. Missing query
        // arguments are passed on as null.
        UrlNavigator.register("/financial/cpxq") { context, args ->
            val authType = args["authoritytype"]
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
        UrlNavigator.register("/preciousmetals/orderlist") { context, args ->
            val orderType = args["type"]?.toIntOrNull()
            if (orderType != null) {
                ProductRouter.openMetalOrderQuery(context, orderType)
            }
        }
    }
}
