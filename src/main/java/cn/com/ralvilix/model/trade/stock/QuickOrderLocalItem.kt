package cn.com.ralvilix.model.trade.stock

import kotlinx.serialization.Serializable

/**
 * Stored as a JSON list by QuickOrderStore; every field has a default, so absent keys decode to
 * null or 0.
 */
@Serializable
class QuickOrderLocalItem(
    var custId: String? = null,
    var fundId: String? = null,
    var stockCode: String? = null,
    var exchId: Int = 0,
    var orderDate: String? = null,
    var orderTime: Int = 0,
    var bsFlag: String? = null,
    var orderNo: String? = null,
    var tradeType: Int = 0
) {
    override fun toString(): String {
        return "Order $orderNo(custId:$custId, fundId:$fundId, stockCode:$stockCode, bsFlag:${bsFlag},orderTime:${orderTime})"
    }
}
