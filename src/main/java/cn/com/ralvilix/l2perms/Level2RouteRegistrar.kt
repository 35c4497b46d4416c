/*
 * Registers two navigation routes that open the Level-2 buy and free-trial screens, plus a
 * "DeleteAccount" event handler. Nothing is reachable through UrlNavigator until registerRoutes()
 * has run.
 */
package cn.com.ralvilix.l2perms

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.com.ralvilix.eventbus.EventBus
import cn.com.ralvilix.l2perms.permission.Level2PermissionManager
import cn.com.ralvilix.navigation.UrlNavigator

/**
 * Level-2 route registration and lifecycle handler.
 * Registers router paths for buy/getfreelevel2 screens and subscribes to
 * account-deletion events to purge stored permissions.
 */
object Level2RouteRegistrar {

    fun registerRoutes() {
        UrlNavigator.register("/buylevel2") { ctx: Context, params: Map<String, String> ->
            val intent = Intent(ctx, MineLevel2BuyActivity::class.java)
            val bundle = Bundle()
            // A route call without "exchid" stores a null string here, unlike Level2BuyLauncher,
            // which always supplies one.
            bundle.putString("exchid", params["exchid"])
            intent.putExtra("params", bundle)
            ctx.startActivity(intent)
        }

        UrlNavigator.register("/getfreelevel2") { ctx: Context, params: Map<String, String> ->
            val intent = Intent(ctx, MineLevel2GetFreeActivity::class.java)
            // Rebuilds the route parameters as a query string: {a=1, b=2} gives "&a=1&b=2", and
            // substring(1) drops the leading "&" to give "a=1&b=2". An empty map passes "". Keys
            // and values are not encoded.
            var param = ""
            if (params.isNotEmpty()) {
                for (entry in params.toList()) {
                    param += "&" + entry.first + "=" + entry.second
                }
                param = param.substring(1)
            }
            intent.putExtra("params", param)
            ctx.startActivity(intent)
        }

        // Account deletion wipes the cached Level-2 permission and status, both in memory and in
        // PrefStore.
        EventBus.register("DeleteAccount") { _: Context, _ ->
            Level2PermissionManager.purge()
        }
    }
}
