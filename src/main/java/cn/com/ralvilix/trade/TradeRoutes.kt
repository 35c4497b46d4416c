/*
 * Plugs the trade module into shared registries: a serializer for quick-order items, URL paths
 * that open product screens, and a purge of the quick-order cache when an account is deleted. Each
 * URL handler builds an explicit intent and sets a fixed function extra. It then copies selected
 * URL arguments into a Bundle under the target activity's key names and starts the activity from
 * the given context. registerRoutes must run before any of these paths is navigated to or any item
 * is serialized.
 */
package cn.com.ralvilix.trade

import android.content.Intent
import android.os.Bundle
import cn.com.ralvilix.db.ConverterRegistry
import cn.com.ralvilix.eventbus.EventBus
import cn.com.ralvilix.model.trade.stock.QuickOrderItemSerializer
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalCache
import cn.com.ralvilix.model.trade.stock.QuickOrderLocalItem
import cn.com.ralvilix.navigation.UrlNavigator
import cn.com.ralvilix.trade.activity.CashProductActivity
import cn.com.ralvilix.trade.activity.JzlActivity
import cn.com.ralvilix.trade.activity.OpenFundActivity
import cn.com.ralvilix.trade.activity.OtcActivity
import cn.com.ralvilix.trade.activity.TtlActivity
import com.esotericsoftware.kryo.Registration

/**
 * 交易模块路由注册
 */
object TradeRoutes {

    fun registerRoutes() {
        // Kryo identifies QuickOrderLocalItem by the numeric id 30 given here, so stored items can
        // only be read back where the same id is registered for the same class and serializer.
        ConverterRegistry.register(Registration(QuickOrderLocalItem::class.java, QuickOrderItemSerializer(), 30))

        UrlNavigator.register("/openfund/dt") { context, args ->
            val intent = Intent(context, OpenFundActivity::class.java)
            intent.putExtra("openFundFunction", "fixedinvestment")
            val openFundFunctionArgs = Bundle().apply {
                // A missing argument puts null into the Bundle, and a present value that is not a
                // String makes the cast throw ClassCastException. The URL's ofcode reaches the
                // activity as prdcode.
                putString("prdcode", args["ofcode"] as String?)
                putString("netaddr", args["netaddr"] as String?)
            }
            intent.putExtra("OpenFundFunctionArgs", openFundFunctionArgs)
            context.startActivity(intent)
        }

        // The /openfund/dt, /openfund/rg and /openfund/sg handlers are identical except for the
        // openFundFunction value: fixedinvestment, subscribe and purchase respectively.
        UrlNavigator.register("/openfund/rg") { context, args ->
            val intent = Intent(context, OpenFundActivity::class.java)
            intent.putExtra("openFundFunction", "subscribe")
            val openFundFunctionArgs = Bundle().apply {
                putString("prdcode", args["ofcode"] as String?)
                putString("netaddr", args["netaddr"] as String?)
            }
            intent.putExtra("OpenFundFunctionArgs", openFundFunctionArgs)
            context.startActivity(intent)
        }

        UrlNavigator.register("/openfund/sg") { context, args ->
            val intent = Intent(context, OpenFundActivity::class.java)
            intent.putExtra("openFundFunction", "purchase")
            val openFundFunctionArgs = Bundle().apply {
                putString("prdcode", args["ofcode"] as String?)
                putString("netaddr", args["netaddr"] as String?)
            }
            intent.putExtra("OpenFundFunctionArgs", openFundFunctionArgs)
            context.startActivity(intent)
        }

        UrlNavigator.register("/otc/product") { context, args ->
            val intent = Intent(context, OtcActivity::class.java)
            intent.putExtra("OtcFunction", "productInfo")
            val otcFunctionArgs = Bundle().apply {
                putString("prdcode", args["prdcode"] as String?)
                putString("netaddr", args["netaddr"] as String?)
                putString("orderamt", args["orderamt"] as String?)
            }
            intent.putExtra("OtcFunctionArgs", otcFunctionArgs)
            context.startActivity(intent)
        }

        UrlNavigator.register("/ttl/mr") { context, args ->
            val intent = Intent(context, TtlActivity::class.java)
            intent.putExtra("Function", "buyInput")
            val functionArgs = Bundle().apply {
                // Here the stkcode argument is stored under prdcode, unlike /jzl/mr, which keeps
                // the name stkcode.
                putString("prdcode", args["stkcode"] as String?)
                putString("netaddr", args["netaddr"] as String?)
            }
            intent.putExtra("FunctionArgs", functionArgs)
            context.startActivity(intent)
        }

        UrlNavigator.register("/jzl/mr") { context, args ->
            val intent = Intent(context, JzlActivity::class.java)
            intent.putExtra("Function", "buy")
            val functionArgs = Bundle().apply {
                putString("stkcode", args["stkcode"] as String?)
                putString("prodcode", args["prodcode"] as String?)
                putString("netaddr", args["netaddr"] as String?)
                // The isbuy argument is renamed to buyType and passed on as text, not converted to
                // a boolean.
                putString("buyType", args["isbuy"] as String?)
            }
            intent.putExtra("FunctionArgs", functionArgs)
            context.startActivity(intent)
        }

        UrlNavigator.register("/xjcp") { context, args ->
            val intent = Intent(context, CashProductActivity::class.java)
            // CashProductFunction is an int extra (0), unlike the string function extras of the
            // other routes.
            intent.putExtra("CashProductFunction", 0)
            val cashProductFunctionArgs = Bundle().apply {
                putString("netaddr", args["netaddr"] as String?)
            }
            intent.putExtra("CashProductFunctionArgs", cashProductFunctionArgs)
            context.startActivity(intent)
        }

        EventBus.register("DeleteAccountPurgeStorage") { _, _ ->
            QuickOrderLocalCache.getInstance().delete()
        }
    }
}
