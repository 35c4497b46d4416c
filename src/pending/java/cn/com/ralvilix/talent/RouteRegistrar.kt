package cn.com.ralvilix.talent

import cn.com.ralvilix.event.EventCenter
import cn.com.ralvilix.router.PageRouter
import cn.com.ralvilix.msgservice.MsgHandlerRegistry

object RouteRegistrar {
    // Registers push notice handlers, page routes and the account purge hook
    fun registerRoutes() {
        // Push messages typed "gdnotice" and "zhnotice" open the view and portfolio message pages.
        MsgHandlerRegistry.register("gdnotice", MsgPovLauncher)
        MsgHandlerRegistry.register("zhnotice", MsgPortfolioLauncher)

        // The tg and zh routes read "uid" and "zid" from the path arguments.
        PageRouter.register("/yougu", DefaultEliconsLauncher)
        PageRouter.register("/yougu/tg", ConsultantLauncher)
        PageRouter.register("/yougu/zh", PortfolioDetailLauncher)

        EventCenter.register("DeleteAccountPurgeStorage", AccountPurgeHandler)
    }
}
