/*
 * Opens TradeOrderActivity for the common login type to buy or to sell, optionally prefilled with
 * a stock code and exchange id, and receives results under request code 4. The two methods differ
 * only in BsFlag: 0 for buy and 1 for sell.
 */
package cn.com.ralvilix.trade

import android.app.Activity
import android.content.Intent
import cn.com.ralvilix.model.account.LoginType

/**
 * Navigation helpers for placing buy/sell orders.
 */
object TradeOrderNavigator {

    @JvmStatic
    fun openBuyOrder(activity: Activity, stockCode: String?, exchid: String?) {
        val intent = Intent().apply {
            setClassName(activity, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_COMMON)
            putExtra("TradeOrderType", 0)
            putExtra("BsFlag", 0)
            // A null argument leaves the extra out entirely, so the order screen sees no key
            // rather than a null value.
            if (stockCode != null) putExtra("StockCode", stockCode)
            if (exchid != null) putExtra("Exchid", exchid)
        }
        activity.startActivityForResult(intent, 4)
    }

    @JvmStatic
    fun openSellOrder(activity: Activity, stockCode: String?, exchid: String?) {
        val intent = Intent().apply {
            setClassName(activity, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
            putExtra("loginType", LoginType.LOGIN_TYPE_COMMON)
            putExtra("TradeOrderType", 0)
            putExtra("BsFlag", 1)
            if (stockCode != null) putExtra("StockCode", stockCode)
            if (exchid != null) putExtra("Exchid", exchid)
        }
        activity.startActivityForResult(intent, 4)
    }
}
