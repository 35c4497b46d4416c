/*
 * Adapts a two-string Kotlin lambda to SubscriptionNoticeCallback, passing both notice strings to
 * it unchanged and in the same order.
 */
package cn.com.ralvilix.trade

import cn.com.ralvilix.model.ipo.SubscriptionNoticeQuery

internal class TwoStringCallback(private val callback: (String, String) -> Unit) :
    SubscriptionNoticeQuery.SubscriptionNoticeCallback {
    override fun onNotice(first: String, second: String) {
        callback(first, second)
    }
}
