/*
 * Holds one order entry: a side, a price, a detail and a note, with equality over all four. The
 * side's category decides how the price is treated. Category 0 ignores the price in hasPrice and
 * differs, and category 2 alone gets a price check in isValid.
 */
package cn.com.ralvilix.model.trade.stock

import cn.com.ralvilix.trade.format.InputValidator

class OrderEntry(
    @JvmField val side: OrderType,
    @JvmField val price: String?,
    @JvmField val detail: String?,
    @JvmField val note: String?
) {
    private constructor(side: OrderType, price: String?, detail: String?) : this(side, price, detail, null)

    /**
     * True only when the category is nonzero and the price is non-empty, so a category-0 side
     * never reports a price.
     */
    fun hasPrice() = (side.getCategory() != 0 && !price.isNullOrEmpty())

    /**
     * Only category 2 checks the price; every other category passes, whatever the price.
     */
    fun isValid() = (side.getCategory() != 2 || InputValidator.isPositiveFloat(price))

    override fun toString() = side.getCode() + ":" + (price ?: "") + ":" + (detail ?: "") + ":" + (note ?: "")

    override fun equals(other: Any?): Boolean {
        return if (other is OrderEntry) {
            side == other.side && price == other.price && detail == other.detail && note == other.note
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return 31 * (31 * (31 * side.hashCode() + (price?.hashCode() ?: 0)) + (detail?.hashCode() ?: 0)) + (note?.hashCode() ?: 0)
    }

    /**
     * Price counts only when otherSide's category is nonzero, so the same side with category 0
     * never differs, whatever the prices.
     */
    fun differs(otherSide: OrderType, otherPrice: String?) =
        side != otherSide || (otherSide.getCategory() != 0 && price != otherPrice)
}
