/*
 * Draws an intraday price line from MinutesData against seven evenly spaced horizontal levels
 * taken from the price range. setData wraps the data in the inner GridAdapter, which computes the
 * levels once in its init block. The drawing overrides and the four level getters all read that
 * adapter. drawSeries colours each stretch of the line by whether it lies above the second level,
 * below the sixth or between them. drawPriceLines draws all seven levels, then redraws three of
 * them in their own colours. drawTimeAxis labels each time portion. drawBorder and drawTimeAxis
 * draw nothing while gridInterval is 0.
 */
package cn.com.ralvilix.hq.detail.ngrid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Pair
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.util.Range
import cn.com.ralvilix.hq.widget.ScrollLineChartView
import cn.com.ralvilix.hq.widget.minutes.MinutesData
import cn.com.ralvilix.hqchart.R
import cn.com.ralvilix.model.format.NumberFormatter

class NGridView : ScrollLineChartView {

    private val strokePaint: Paint
    /**
     * Copied from labelPaint when the view is built, but right-aligned, so the 阻力 and 支撑 text ends
     * 2 px left of contentRect.right.
     */
    private val textPaint: Paint

    constructor(context: Context) : super(context) {
        strokePaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 3f }
        textPaint = Paint(labelPaint).apply { textAlign = Paint.Align.RIGHT }
        yAxisLeft = false
        ascending = true
        borderPaint.strokeWidth = 3f
    }

    /**
     * This constructor repeats the setup of the one above, so both must be changed together.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        strokePaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 3f }
        textPaint = Paint(labelPaint).apply { textAlign = Paint.Align.RIGHT }
        yAxisLeft = false
        ascending = true
        borderPaint.strokeWidth = 3f
    }

    /**
     * A null value clears the adapter. The getters then return 0, and drawBorder and drawTimeAxis
     * skip drawing.
     */
    fun setData(minutesData: MinutesData?) {
        if (minutesData != null) {
            setAdapter(GridAdapter(minutesData))
        } else {
            setAdapter(null)
        }
    }

    val gridInterval: Float
        get() {
            // The cast works because setData only ever installs a GridAdapter.
            val gridAdapter = adapter as GridAdapter?
            if (gridAdapter != null) {
                return gridAdapter.gridInterval
            }
            return 0f
        }

    val pressure: Float
        get() {
            val gridAdapter = adapter as GridAdapter?
            if (gridAdapter != null) {
                return gridAdapter.pressure
            }
            return 0f
        }

    val middle: Float
        get() {
            val gridAdapter = adapter as GridAdapter?
            if (gridAdapter != null) {
                return gridAdapter.middle
            }
            return 0f
        }

    val support: Float
        get() {
            val gridAdapter = adapter as GridAdapter?
            if (gridAdapter != null) {
                return gridAdapter.support
            }
            return 0f
        }

    /**
     * The band matches the pressure and support levels: pressure sits 7/8 of the range up, about
     * height/8 below the top, and support sits 1/16 up. With a height of 160 the lines run from
     * top+20 to bottom-10.
     */
    override fun drawBorder(canvas: Canvas) {
        if (gridInterval == 0f) {
            return
        }
        val top = contentRect.top + contentRect.height() / 8.0f
        val bottom = contentRect.bottom - contentRect.height() / 16.0f
        canvas.drawLine(
            contentRect.left,
            top,
            contentRect.left,
            bottom,
            borderPaint
        )
        canvas.drawLine(
            contentRect.right,
            top,
            contentRect.right,
            bottom,
            borderPaint
        )
    }

    /**
     * Maps each price as y = rectBottom - totalHeight * (value - min) / range. With min 10, max 12
     * and totalHeight 200, a price of 11 lands at rectBottom - 100. A flat range gives null and
     * nothing is drawn, which avoids dividing by zero.
     */
    override fun drawSeries(canvas: Canvas, iLine: Int) {
        val adapter = this.adapter!!
        val yRange = adapter.getRange(iLine) ?: return
        val minValue = yRange.lower
        val maxValue = yRange.upper
        val gridAdapter = adapter as GridAdapter
        // These bounds are the second and sixth values from getLineValues, one gridInterval inside
        // pressure and support.
        val upperBound = gridAdapter.pressure - gridAdapter.gridInterval
        val lowerBound = gridAdapter.support + gridAdapter.gridInterval
        val totalHeight = contentRect.height() - 2.0f // leave 2 pixels as border
        val rectLeft = contentRect.left + 1.0f // leave 1 pixels as border
        val rectBottom = contentRect.bottom - 1.0f // leave 1 pixels as border
        val range = maxValue - minValue

        // direction: 1 above the upper grid line, -1 below the lower grid line, 0 in between
        var direction = 0
        var path = Path()
        var prevX = 0f
        var prevY = 0f
        // Starting at pointCount means that if every value is NaN, the second loop does nothing
        // and the path stays empty.
        var firstIndex = pointCount

        for (i in 0 until pointCount) {
            val value = adapter.getValue(iLine, i)
            if (value.isNaN()) {
                continue
            }
            val x = rectLeft + i * stepWidth
            val y = rectBottom - totalHeight * (value - minValue) / range
            path.moveTo(x, y)
            direction = if (value < lowerBound) {
                -1
            } else if (value > upperBound) {
                1
            } else {
                0
            }
            prevX = x
            prevY = y
            firstIndex = i
            break
        }

        // NaN points are skipped, so the line joins straight across gaps.
        for (i in firstIndex + 1 until pointCount) {
            val value = adapter.getValue(iLine, i)
            if (value.isNaN()) {
                continue
            }
            val nextDirection = if (value < lowerBound) -1 else if (value > upperBound) 1 else 0
            if (direction == nextDirection) {
                prevX = rectLeft + i * stepWidth
                prevY = rectBottom - totalHeight * (value - minValue) / range
                path.lineTo(prevX, prevY)
            } else if (direction == 0) {
                prevX = rectLeft + i * stepWidth
                prevY = rectBottom - totalHeight * (value - minValue) / range
                path.lineTo(prevX, prevY)
                priceLinePaint.color = getZdColor(context, 0f)
                canvas.drawPath(path, priceLinePaint)
                path = Path()
                path.moveTo(prevX, prevY)
                direction = nextDirection
            } else {
                priceLinePaint.color = getZdColor(context, -direction.toFloat())
                canvas.drawPath(path, priceLinePaint)
                path = Path()
                path.moveTo(prevX, prevY)
                direction = 0
                prevX = rectLeft + i * stepWidth
                prevY = rectBottom - totalHeight * (value - minValue) / range
                path.lineTo(prevX, prevY)
            }
        }

        // The last open path still needs its own draw, coloured by the direction it ended in.
        if (!path.isEmpty) {
            priceLinePaint.color = getZdColor(context, -direction.toFloat())
            canvas.drawPath(path, priceLinePaint)
        }
    }

    /**
     * Reads lineValues at indexes 0, 3 and 6, so it needs at least seven values. GridAdapter
     * always returns exactly seven.
     */
    override fun drawPriceLines(canvas: Canvas) {
        val adapter = this.adapter!!
        val yRange = adapter.getRange(0)
        val lineValues = adapter.getLineValues(0)
        // A flat price range gives a null range, and this returns just as drawSeries does.
        if (lineValues == null || lineValues.isEmpty() || yRange == null) {
            return
        }

        val minValue = yRange.lower
        val maxValue = yRange.upper

        // All seven levels are drawn first in middleLinePaint. The three coloured lines below are
        // drawn over their plain copies.
        for (lineValue in lineValues) {
            val label = adapter.getLabelForValue(0, lineValue)
            drawHorizontalLine(canvas, minValue, maxValue, lineValue, middleLinePaint, label?.first, label?.second)
        }

        strokePaint.color = Color.parseColor("#4A90E2") // 阻力
        var label = adapter.getLabelForValue(0, lineValues[0])
        if (label != null) {
            drawHorizontalLine(canvas, minValue, maxValue, lineValues[0], strokePaint, label.first, label.second)
        }

        strokePaint.color = Color.parseColor("#F4A70A") // 中值
        label = adapter.getLabelForValue(0, lineValues[3])
        if (label != null) {
            drawHorizontalLine(
                canvas,
                minValue,
                maxValue,
                lineValues[3],
                strokePaint,
                label.first,
                label.second
            )
        }

        strokePaint.color = Color.parseColor("#BD10E0") // 支撑
        label = adapter.getLabelForValue(0, lineValues[6])
        if (label != null) {
            drawHorizontalLine(
                canvas,
                minValue,
                maxValue,
                lineValues[6],
                strokePaint,
                label.first,
                label.second
            )
        }

        // draw 阻力 and 支撑
        val totalHeight = contentRect.height() - 2.0f // leave 2 pixels as border
        val range = maxValue - minValue
        // FontMetrics ascent is negative, so subtracting it puts the 阻力 text just below its line.
        // Subtracting descent puts the 支撑 text just above its line.
        val y1 =
            contentRect.bottom - 1.0f - totalHeight * (lineValues[0] - minValue) / range - fontMetrics.ascent
        val y2 =
            contentRect.bottom - 1.0f - totalHeight * (lineValues[6] - minValue) / range - fontMetrics.descent
        // draw 阻力 and 支撑
        canvas.drawText(
            "阻力",
            contentRect.right - 2.0f,
            y1,
            textPaint.apply { color = Color.parseColor("#4A90E2") })
        canvas.drawText(
            "支撑",
            contentRect.right - 2.0f,
            y2,
            textPaint.apply { color = Color.parseColor("#BD10E0") })
    }

    /**
     * Each portion ends at left + 1 + stepWidth times the running total of minutes. With stepWidth
     * 2 and two 120-minute portions, the ends are at left+241 and left+481.
     */
    override fun drawTimeAxis(canvas: Canvas) {
        if (gridInterval == 0f) {
            return
        }
        val top = contentRect.top + contentRect.height() / 8.0f
        val bottom = contentRect.bottom - contentRect.height() / 16.0f
        var prevEnd = contentRect.left
        val gridAdapter = adapter as GridAdapter
        val portions = gridAdapter.minutes.getItems()
        var pointsSoFar = 0
        for ((index, portion) in portions.withIndex()) {
            val startLabelWidth = labelPaint.measureText(portion.getStartTime())
            pointsSoFar += portion.minutes
            val endXValue = contentRect.left + 1f + stepWidth * pointsSoFar // leave 1 pixels as border
            // If a portion is too narrow for both labels plus 2 px, an inner portion keeps only
            // its start label and the last portion keeps only its end label.
            val largeEnough = endXValue - prevEnd > startLabelWidth + labelPaint.measureText(portion.getEndTime()) + 2f // leave 2 pixels as border
            if (largeEnough || index != portions.size - 1) {
                // This changes the alignment of the shared labelPaint, and after the loop it stays
                // set to whatever was used last.
                labelPaint.textAlign = Paint.Align.LEFT
                canvas.drawText(portion.getStartTime(), prevEnd, baselineY, labelPaint)
            }
            if (largeEnough || index == portions.size - 1) {
                labelPaint.textAlign = Paint.Align.RIGHT
                canvas.drawText(
                    portion.getEndTime(),
                    endXValue - 2f,
                    baselineY,
                    labelPaint
                )
            }
            // Dividers go only between portions, across the same band as the border lines.
            if (index != portions.size - 1) {
                val dashPath = Path().apply {
                    moveTo(endXValue, top)
                    lineTo(endXValue, bottom)
                }
                canvas.drawPath(dashPath, middleLinePaint)
            }
            prevEnd = endXValue
        }
    }


    /**
     * Finds the lowest and highest price, with the previous close included, and derives the levels
     * from them. pressure sits 7/8 of the way up and support 1/16 of the way up.
     */
    inner class GridAdapter(val minutes: MinutesData) : ScrollLineChartView.ChartAdapter() {

        private val precision = minutes.getPrecision()

        private var minPrice = 0F
        private var maxPrice = 0F

        var pressure = 0f
            private set
        var support = 0f
            private set
        var middle = 0f
            private set
        var gridInterval = 0f
            private set

        init {
            if (pointCount == 0) {
                maxPrice = 0f
                minPrice = 0f
            } else {
                // Starting both bounds at minutes.getPreClose() keeps that value inside the range even
                // when no point reaches it.
                minPrice = minutes.getPreClose()
                maxPrice = minutes.getPreClose()
                for (i in 0 until pointCount) {
                    if (maxPrice < minutes.getPriceAt(i)) {
                        maxPrice = minutes.getPriceAt(i)
                    }
                    if (minPrice > minutes.getPriceAt(i)) {
                        minPrice = minutes.getPriceAt(i)
                    }
                }
            }

            // With min 10 and max 12: pressure is 11.75, support is 10.125, middle is 10.9375 and
            // gridInterval is 1.625 / 6 ≈ 0.2708, so middle equals support + 3 × gridInterval.
            pressure = minPrice + 7.0f * (maxPrice - minPrice) / 8.0f
            support = minPrice + (maxPrice - minPrice) / 16.0f
            middle = (pressure + support) / 2.0f
            gridInterval = (pressure - support) / 6.0f
        }

        override fun getLineCount(): Int {
            return 1
        }

        override fun getPointCount(): Int {
            return minutes.getSize()
        }

        override fun getItemCount(): Int {
            return minutes.getScale()
        }

        /**
         * Returns null when there are no points, or when every price equals the previous close.
         * The drawing code relies on this to skip dividing by zero.
         */
        override fun getRange(index: Int): Range<Float>? {
            if (minPrice == maxPrice) {
                return null
            }
            return Range(minPrice, maxPrice)
        }

        override fun getLineTitle(iLine: Int): String? {
            return null
        }

        /**
         * Turns the integer from getVolumeAt into a clock string: 930 becomes "9:30" and 1305
         * becomes "13:05". Other lengths are returned unchanged.
         */
        override fun getXLabel(i: Int): String {
            var volume = minutes.getVolumeAt(i).toString()
            when {
                volume.length == 4 -> volume = "${volume.substring(0, 2)}:${volume.substring(2)}"
                volume.length == 3 -> volume = "${volume.substring(0, 1)}:${volume.substring(1)}"
            }
            return volume
        }

        override fun getLineColor(iLine: Int): Int {
            return resources.getColor(R.color.minutes_view_crossLinePaint)
        }

        override fun getValue(iLine: Int, i: Int): Float {
            return minutes.getPriceAt(i)
        }

        /**
         * Seven values run from pressure down to support, each gridInterval apart. drawPriceLines
         * uses indexes 0, 3 and 6, and drawSeries uses the levels at 1 and 5 as band bounds.
         */
        override fun getLineValues(iCol: Int): FloatArray {
            return floatArrayOf(
                pressure,
                pressure - gridInterval,
                middle + gridInterval,
                middle,
                middle - gridInterval,
                support + gridInterval,
                support
            )
        }

        override fun getLabelForValue(iCol: Int, value: Float): Pair<String, String> {
            // The second label is the percentage from minutes.getPreClose(): 10.5 against 10 gives
            // (10.5 / 10 - 1) * 100 = 5, formatted to 2 decimals with "%".
            return Pair(
                NumberFormatter.format(value.toDouble(), precision),
                NumberFormatter.format((value.toDouble() / minutes.getPreClose().toDouble() - 1.0) * 100.0, 2) + "%"
            )
        }

        override fun getRightEndLabels(): Pair<String, String>? {
            return null
        }

        override fun getLeftEndLabels(): Pair<String, String>? {
            return null
        }
    }
}
