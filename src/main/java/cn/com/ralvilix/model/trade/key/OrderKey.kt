/*
 * Immutable key made of a side flag, a price and a detail, with equality and hashing over all
 * three fields; a null price or detail hashes as 0.
 */
package cn.com.ralvilix.model.trade.key

//  表示给定方向、价格、委托详情的委托条目
class OrderKey(@JvmField val bsFlag: String, @JvmField val price: String?, @JvmField val detail: String?) {
    /**
     * A null price prints as an empty string, but a null detail prints as the text null.
     */
    override fun toString() = "$bsFlag:${price ?: ""}:$detail"

    override fun equals(other: Any?) =
        (other is OrderKey) && bsFlag == other.bsFlag && price == other.price && detail == other.detail

    override fun hashCode() = 31 * (31 * bsFlag.hashCode() + (price?.hashCode() ?: 0)) + (detail?.hashCode() ?: 0)
}
