/*
 * Connects this package to app-wide dispatchers: two notice types open the message pages, three
 * URL paths map to launchers, and an event triggers the purge handler.
 */
package cn.com.ralvilix.talent

import cn.com.ralvilix.eventbus.EventBus
import cn.com.ralvilix.navigation.UrlNavigator
import cn.com.ralvilix.msgservice.MessageClickDispatcher

object RouteRegistrar {
    // Registers push notice handlers, page routes and the account purge hook
    fun registerRoutes() {
        // The dispatcher's second argument is not used, and the launchers receive null path
        // arguments.
        MessageClickDispatcher.register("gdnotice") { context, _ -> MsgPovLauncher(context, null) }
        MessageClickDispatcher.register("zhnotice") { context, _ -> MsgPortfolioLauncher(context, null) }

        UrlNavigator.register("/yougu", DefaultEliconsLauncher)
        UrlNavigator.register("/yougu/tg", ConsultantLauncher)
        UrlNavigator.register("/yougu/zh", PortfolioDetailLauncher)

        EventBus.register("DeleteAccountPurgeStorage", AccountPurgeHandler)
    }
}
