/*
 * Opens the order screen for buying or selling a stock, naming TradeOrderActivity by a string
 * class name so the target is resolved only at run time. Buy and sell differ only in the BsFlag
 * extra, 0 for buy and 1 for sell, and the two-argument forms pass a null netaddr.
 */
package cn.com.ralvilix.trade

import android.app.Activity
import android.content.Intent
import cn.com.ralvilix.model.account.LoginType

/**
 * 交易模块导航扩展
 */
fun Activity.gotoTradeBuy(stockCode: String?, secuId: String?) {
    gotoTradeBuy(stockCode, secuId, null)
}

fun Activity.gotoTradeBuy(stockCode: String?, secuId: String?, netAddr: String?) {
    val intent = Intent()
    intent.setClassName(this, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
    intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON)
    intent.putExtra("TradeOrderType", 0)
    intent.putExtra("BsFlag", 0)
    intent.putExtra("StockCode", stockCode)
    intent.putExtra("SecuId", secuId)
    intent.putExtra("netaddr", netAddr)
    // Request code 4 is fixed, so the calling activity gets the order screen's result in
    // onActivityResult under 4, whichever of the four functions started it.
    this.startActivityForResult(intent, 4)
}

fun Activity.gotoTradeSell(stockCode: String?, secuId: String?) {
    gotoTradeSell(stockCode, secuId, null)
}

fun Activity.gotoTradeSell(stockCode: String?, secuId: String?, netAddr: String?) {
    val intent = Intent()
    intent.setClassName(this, "cn.com.ralvilix.trade.activity.TradeOrderActivity")
    intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON)
    intent.putExtra("TradeOrderType", 0)
    intent.putExtra("BsFlag", 1)
    intent.putExtra("StockCode", stockCode)
    intent.putExtra("SecuId", secuId)
    intent.putExtra("netaddr", netAddr)
    this.startActivityForResult(intent, 4)
}
