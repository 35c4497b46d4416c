package cn.com.ralvilix.hq.widget.minutes

import cn.com.ralvilix.model.hq.TradingSession

/**
 * Point values are read by index, with startIndex, endIndex and pointCount reported beside size.
 * getVolumeAt gives a point's time (hhmm, as MinuteTimeline's hqtm) and getTimestampAt its volume.
 */
interface MinutesData {
    fun getVolumeAt(index: Int): Int
    fun getPriceAt(index: Int): Float
    fun getAverageAt(index: Int): Float
    fun getTimestampAt(index: Int): Long
    fun getPrecision(): Int
    fun getSize(): Int
    fun copy(): MinutesData
    fun getStartIndex(): Int
    fun getEndIndex(): Int
    fun getCount(): Int

    fun getMaxPrice(): Float
    fun getMinPrice(): Float
    fun getPreClose(): Float

    fun getScale(): Int
    fun getItems(): Array<TradingSession>

    /** The sessions the time axis shows; the traded ones unless an implementer says otherwise. */
    fun getSessions(): Array<TradingSession> = getItems()

    fun getTotalMinutes(): Int = getSessions().sumOf { it.minutes }

    /** Minutes between two points: the start index, 1 for a one-minute series (StockMinutesView). */
    fun getMinutesPerPoint(): Int = getStartIndex()
}
