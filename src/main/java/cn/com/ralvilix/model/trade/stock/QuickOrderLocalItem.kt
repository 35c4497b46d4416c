/*
 * Serializable record of one quick order that QuickOrderStore stores as a JSON list; every field
 * has a default, so JSON objects missing fields still decode.
 */
package cn.com.ralvilix.model.trade.stock

import kotlinx.serialization.Serializable

@Serializable
class QuickOrderLocalItem(
    @JvmField var custId: String? = null,
    @JvmField var fundId: String? = null,
    @JvmField var stockCode: String? = null,
    @JvmField var exchId: Int = 0,
    @JvmField var orderDate: String? = null,
    @JvmField var orderTime: Int = 0,
    @JvmField var bsFlag: String? = null,
    @JvmField var orderNo: String? = null,
    @JvmField var tradeType: Int = 0
) {
    /**
     * Leaves exchId, orderDate and tradeType out of the text.
     */
    override fun toString(): String {
        return "Order $orderNo(custId:$custId, fundId:$fundId, stockCode:$stockCode, bsFlag:${bsFlag},orderTime:${orderTime})"
    }
}
