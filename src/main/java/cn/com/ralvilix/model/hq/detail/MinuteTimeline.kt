/*
 * Holds one trading day's minute series in parallel arrays (time, price, average, volume,
 * turnover) and serves them through MinutesData. update reads header values from fsBase, then
 * writes fs and optional delta rows into the arrays. It either restarts at index 0 on a new date
 * or splices rows in at the position found by time. copy returns this instance or a wrapper that
 * uses a fixed session layout.
 */
package cn.com.ralvilix.model.hq.detail

import cn.com.ralvilix.hq.widget.minutes.MinutesData
import cn.com.ralvilix.model.hq.Exchange
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.TradingSession
import com.talvirex.table.RecordTable
import java.util.Arrays

class MinuteTimeline(val kind: Int) : MinutesData {

    private var exchid: Int = 0
    private var classid: Int = 0
    private var lotSize: Int = 0
    private var date: Int = 0
    private lateinit var cjje: LongArray
    /**
     * Count of valid array entries; lastMinuteTime and findIndexByTime ignore slots at or beyond
     * it.
     */
    private var pointCount: Int = 0
    /**
     * Set to pointCount right after fs rows are written, before delta rows are appended, and left
     * unchanged when only delta rows arrive.
     */
    private var size: Int = 0
    private var preClose: Float = 0.toFloat()
    private var highPrice: Float = 0.toFloat()
    private var lowPrice: Float = 0.toFloat()
    private var allocated = false
    private lateinit var hqtm: IntArray
    private lateinit var zjcj: FloatArray
    private lateinit var cjjj: FloatArray
    private lateinit var cjsl: LongArray
    private var precision: Int = 0

    private constructor() : this(1)

    override fun getStartIndex(): Int {
        return kind
    }

    override fun getPrecision(): Int {
        return precision
    }

    override fun getEndIndex(): Int {
        return lotSize
    }

    override fun getCount(): Int {
        return date
    }

    override fun getMaxPrice(): Float {
        return highPrice
    }

    override fun getMinPrice(): Float {
        return lowPrice
    }

    override fun getPreClose(): Float {
        return preClose
    }

    override fun getSize(): Int {
        return size
    }

    /**
     * Sums the minutes of the sessions from getItems, so an unknown exchange gives 0.
     */
    override fun getScale(): Int {
        var total = 0
        for (item in getItems()) {
            total += item.minutes
        }
        return total
    }

    override fun getItems(): Array<TradingSession> {
        // The bond buyback class gets its own two-session list; otherwise the exchange's sessions,
        // or an empty array when no exchange matches the id.
        if (classid == MarketBoard.BOND_ZY_BUYBACK.id) {
            return bondSessions
        }
        val market = Exchange.findById(exchid)
        return if (market == null) emptyArray() else market.getSessions(false)
    }

    override fun getVolumeAt(index: Int): Int {
        return hqtm[index]
    }

    override fun getPriceAt(index: Int): Float {
        return zjcj[index]
    }

    override fun getAverageAt(index: Int): Float {
        return cjjj[index]
    }

    override fun getTimestampAt(index: Int): Long {
        return cjsl[index]
    }

    val lastMinuteTime: Int
        get() {
            if (pointCount == 0) {
                return 0
            }
            return hqtm[pointCount - 1]
        }

    fun update(fsBase: RecordTable, fs: RecordTable, delta: RecordTable?) {
        // Keeps the previous date so a same-day update merges into the existing series while a new
        // date restarts at index 0.
        val dt = date
        date = fsBase.getInt(QuoteField.HQDATE.lookupName)
        preClose = fsBase.getFloat(QuoteField.ZRSP.lookupName)
        highPrice = fsBase.getFloat(QuoteField.ZGCJ.lookupName)
        lowPrice = fsBase.getFloat(QuoteField.ZDCJ.lookupName)
        precision = fsBase.getInt(QuoteField.PRECISION.lookupName)
        exchid = fsBase.getInt(QuoteField.EXCHID.lookupName)
        classid = fsBase.getInt(QuoteField.CLASSID.lookupName)
        lotSize = fsBase.getInt(QuoteField.LOTSIZE.lookupName)
        val board = fsBase.getInt(QuoteField.CLASSID.lookupName)
        val rowCount = fs.rowCount
        if (rowCount > 0) {
            var index = 0
            if (date == dt) {
                // With stored times 930, 931, 932, a first row at 932 gives index 2 and overwrites
                // from there, and 933 gives 3 and appends. A first row at 929 gives -1, clamped to
                // 0, so the whole series is rewritten.
                index = findIndexByTime(fs.getInt("hqtm"))
                if (index < 0) {
                    index = 0
                }
            }
            fillRecords(board, fs, index)
            size = pointCount
            if (delta != null && delta.rowCount > 0) {
                fillRecords(board, delta, pointCount)
            }
        } else if (delta != null && delta.rowCount > 0) {
            var index = 0
            if (date == dt) {
                index = findIndexByTime(delta.getInt("hqtm"))
                // Unlike the fs branch, a delta whose first time precedes every stored point is
                // appended after pointCount.
                if (index < 0) {
                    index = pointCount
                }
            }
            fillRecords(board, delta, index)
        }
    }

    private fun fillRecords(board: Int, table: RecordTable, startAt: Int) {
        // Points after the written range are dropped: with 10 points, startAt 5 and 3 rows,
        // pointCount becomes 8.
        pointCount = table.rowCount + startAt
        ensureCapacity(pointCount)

        // Rewinds the cursor, which update may already have read from, so row 0 lands at startAt.
        table.moveFirst()
        for (i in startAt until pointCount) {
            hqtm[i] = table.getInt("hqtm")
            zjcj[i] = table.getFloat(QuoteField.ZJCJ.lookupName)
            cjjj[i] = table.getFloat(QuoteField.CJJJ.lookupName)
            // Hong Kong indices report turnover instead of volume
            if (exchid == Exchange.HONGKONG.id && board == MarketBoard.INDEX.id) {
                cjsl[i] = table.getLong(QuoteField.CJJE.lookupName)
            } else {
                cjsl[i] = table.getLong(QuoteField.CJSL.lookupName)
            }
            cjje[i] = table.getLong(QuoteField.CJJE.lookupName)
            table.moveNext()
        }
    }

    /**
     * Scans backward assuming times ascend. It returns the slot of an equal time, or the slot
     * after the last earlier time, or -1 when every stored time is later or none is stored.
     */
    private fun findIndexByTime(time: Int): Int {
        for (i in pointCount - 1 downTo 0) {
            if (hqtm[i] < time) {
                return i + 1
            } else if (hqtm[i] == time) {
                return i
            }
        }
        return -1
    }

    /**
     * The other branch returns this same object, so later update calls are visible through the
     * returned value.
     */
    override fun copy(): MinutesData {
        return if (MarketBoard.isKcbBoard(classid)) {
            DelegatingMinuteTimeline(this)
        } else {
            this
        }
    }

    private fun ensureCapacity(capacity: Int) {
        var capacity = capacity
        // Picks the first of 60, 120, 180, 240, 300 above the request, so 60 and 75 both become
        // 120. From 300 up the request is used as is, and the arrays never shrink.
        if (capacity < 60) {
            capacity = 60
        } else if (capacity < 120) {
            capacity = 120
        } else if (capacity < 180) {
            capacity = 180
        } else if (capacity < 240) {
            capacity = 240
        } else if (capacity < 300) {
            capacity = 300
        }

        if (!allocated) {
            allocated = true
            hqtm = IntArray(capacity)
            zjcj = FloatArray(capacity)
            cjjj = FloatArray(capacity)
            cjsl = LongArray(capacity)
            cjje = LongArray(capacity)
        } else if (hqtm.size < capacity) {
            // copyOf keeps the existing entries and zero-fills the added tail.
            hqtm = Arrays.copyOf(hqtm, capacity)
            zjcj = Arrays.copyOf(zjcj, capacity)
            cjjj = Arrays.copyOf(cjjj, capacity)
            cjsl = Arrays.copyOf(cjsl, capacity)
            cjje = Arrays.copyOf(cjje, capacity)
        }
    }

    companion object {

        private val bondSessions = arrayOf(TradingSession(120, 930, 1130), TradingSession(150, 1300, 1530))
        private val defaultSessions = arrayOf(TradingSession(120, 930, 1130), TradingSession(120, 1300, 1500), TradingSession(25, 1505, 1530, 2))
    }

    // Same data as the base timeline, laid out over the fixed three-session list
    class DelegatingMinuteTimeline(private val base: MinuteTimeline) : MinutesData by base {

        override fun copy(): MinutesData {
            return this
        }

        override fun getItems(): Array<TradingSession> {
            return defaultSessions
        }

        override fun getScale(): Int {
            var total = 0
            for (item in defaultSessions) {
                total += item.minutes
            }
            return total
        }

        /**
         * Reads pointCount directly, so unlike the base size it also counts appended delta rows.
         */
        override fun getSize(): Int {
            return base.pointCount
        }
    }
}
