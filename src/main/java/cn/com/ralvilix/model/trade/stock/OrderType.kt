/*
 * Contract for an order kind: a code string, a price-order flag and a numeric category that
 * OrderEntry reads.
 */
package cn.com.ralvilix.model.trade.stock

interface OrderType {
    fun getCode(): String
    fun isPriceOrder(): Boolean
    fun getCategory(): Int
}
