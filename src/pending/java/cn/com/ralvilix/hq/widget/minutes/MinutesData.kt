package cn.com.ralvilix.hq.widget.minutes

import cn.com.ralvilix.model.hq.TradingSession

/**
 * Point values are read by index, with startIndex, endIndex and pointCount reported beside size.
 */
interface MinutesData {
    fun volume(index: Int): Int
    fun price(index: Int): Float
    fun avgPrice(index: Int): Float
    fun time(index: Int): Long
    val precision: Int
    val size: Int
    fun copy(): MinutesData
    val startIndex: Int
    val endIndex: Int
    val pointCount: Int

    val raise2: Float
    val fall3: Float
    val preClosePrice: Float

    val rightMargin: Int
    val items: Array<TradingSession>
}
