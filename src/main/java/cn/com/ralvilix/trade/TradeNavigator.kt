/*
 * Starts trade screens by class-name string, so this code compiles without those activities; a
 * class that is not present surfaces as ActivityNotFoundException at launch.
 */
package cn.com.ralvilix.trade

import android.app.Activity
import android.content.Intent
import cn.com.ralvilix.model.settings.AppSettings

/**
 * Trade module navigation helpers.
 */
object TradeNavigator {

    /** Open new stock subscription order activity */
    @JvmStatic
    fun openSgOrder(activity: Activity) {
        val loginType = AppSettings.getLoginType()
        val intent = Intent().apply {
            setClassName(activity, "cn.com.ralvilix.trade.activity.NewStockSgOrderActivity")
            // The subscription screen gets type 2 and the current login type, and reports back
            // under request code 4.
            putExtra("shengoutype", 2)
            putExtra("loginType", loginType)
        }
        activity.startActivityForResult(intent, 4)
    }

    /** Open reset password page */
    @JvmStatic
    fun openResetPassword(activity: Activity) {
        val intent = Intent().apply {
            setClassName(activity, "cn.com.ralvilix.trade.business.BusinessWebNoTradeActivity")
            putExtra("func", "resetpwdaddr_homepage")
        }
        activity.startActivity(intent)
    }
}
