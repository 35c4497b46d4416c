/*
 * Draws a stock's chip distribution as one horizontal bar per price in data.priceMap. Each bar is
 * coloured by where its price lies against the close price, and its length is scaled by
 * range.maxPercent. The range setter works out price and percent tick arrays and a decimal format;
 * onDraw maps prices to y and percents to x using those ticks. Price tick labels go on the left,
 * and labelled lines for average cost, pressure and support price go on the right, with their
 * labels moved apart so they don't overlap. Nothing is drawn until both range and data are set.
 * Only the data setter calls invalidate, so range should be assigned before data.
 */
package cn.com.ralvilix.beacon.chip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import cn.com.ralvilix.beacon.R
import cn.com.ralvilix.beacon.model.ChipDist
import cn.com.ralvilix.beacon.model.ChipDistRange
import cn.com.ralvilix.util.ThemeUtils

class ChipDistDiagramView : View {

    constructor(context: Context) : super(context) {
        readStyle(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readStyle(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        readStyle(attrs, defStyle)
    }

    /**
     * Drawn with the percentLinePaint style; used both for the short price tick marks and for the
     * vertical percent grid lines.
     */
    private val gridPaint = Paint()
    private val chipPaint = Paint()
    /**
     * onDraw chooses among these three chip colours for each bar by comparing the bar's price to
     * closePrice.
     */
    private var gainChipColor = Color.BLACK
    private var evenChipColor = Color.BLACK
    private var lostChipColor = Color.BLACK
    private val avgCostPaint = Paint()
    private val supportPricePaint = Paint()
    private val pressurePricePaint = Paint()
    private val labelPaint = TextPaint()
    /**
     * Colour for the tick labels; the three colours below are for the right-hand labels of the
     * matching price lines.
     */
    private var priceLabelColor = Color.BLACK
    private var pressurePriceColor = Color.BLACK
    private var avgCostColor = Color.BLACK
    private var supportPriceColor = Color.BLACK

    /**
     * Taken once in readStyle after the text size is set; onDraw uses its ascent and descent for
     * every label offset.
     */
    private lateinit var fontMetrics: Paint.FontMetrics
    private val plotRect = RectF()

    /**
     * Overwritten with 4dp on each onDraw, so this starting value only stands until the first
     * draw.
     */
    private var padding = 8f

    /**
     * Colours come from theme attributes via ThemeUtils. Label size, label colour and five paint
     * style resource ids come from the ChipDistDiagramView styleable, and each id falls back to
     * its default style. The array is recycled before the styles are applied.
     */
    private fun readStyle(attrs: AttributeSet?, defStyle: Int) {
        gainChipColor = ThemeUtils.resolveColor(context, R.attr.gainChipColor)
        evenChipColor = ThemeUtils.resolveColor(context, R.attr.evenChipColor)
        lostChipColor = ThemeUtils.resolveColor(context, R.attr.lostChipColor)
        pressurePriceColor = ThemeUtils.resolveColor(context, R.attr.chipPressurePriceColor)
        avgCostColor = ThemeUtils.resolveColor(context, R.attr.chipAvgCostColor)
        supportPriceColor = ThemeUtils.resolveColor(context, R.attr.chipSupportPriceColor)
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ChipDistDiagramView,
            defStyle, R.style.DefaultChipDistDiagramView
        )
        val labelSize = typedArray.getDimension(R.styleable.ChipDistDiagramView_labelSize, 12f)
        priceLabelColor =
            typedArray.getColor(R.styleable.ChipDistDiagramView_priceLabelColor, Color.BLACK)
        val percentLinePaintId = typedArray.getResourceId(
            R.styleable.ChipDistDiagramView_percentLinePaint,
            R.style.ChipDistDiagramViewDefaultPercentLinePaint
        )
        val chipPaintId = typedArray.getResourceId(
            R.styleable.ChipDistDiagramView_chipPaint,
            R.style.ChipDistDiagramViewDefaultChipPaint
        )
        val pressurePricePaintId = typedArray.getResourceId(
            R.styleable.ChipDistDiagramView_pressurePricePaint,
            R.style.ChipDistDiagramViewDefaultPressurePricePaint
        )
        val avgCostPaintId = typedArray.getResourceId(
            R.styleable.ChipDistDiagramView_avgCostPaint,
            R.style.ChipDistDiagramViewDefaultAvgCostPaint
        )
        val supportPricePaintId = typedArray.getResourceId(
            R.styleable.ChipDistDiagramView_supportPricePaint,
            R.style.ChipDistDiagramViewDefaultSupportPricePaint
        )
        typedArray.recycle()

        applyPaintStyle(gridPaint, percentLinePaintId)
        applyPaintStyle(chipPaint, chipPaintId)
        applyPaintStyle(pressurePricePaint, pressurePricePaintId)
        applyPaintStyle(avgCostPaint, avgCostPaintId)
        applyPaintStyle(supportPricePaint, supportPricePaintId)

        labelPaint.textSize = labelSize
        labelPaint.style = Paint.Style.FILL
        labelPaint.isAntiAlias = true
        fontMetrics = labelPaint.fontMetrics
    }

    /**
     * Reads the Paint styleable from the given style resource. A style value of 1, 2 or 3 maps to
     * FILL, STROKE or FILL_AND_STROKE; any other value, including the default 0, keeps the paint's
     * current style. A dash is set only when both lengths are positive; for example, on 4 and off
     * 2 gives a repeating 4-on, 2-off pattern.
     */
    private fun applyPaintStyle(paint: Paint, styleId: Int) {
        val typedArray = context.obtainStyledAttributes(styleId, R.styleable.Paint)
        val color = typedArray.getInt(R.styleable.Paint_android_color, Color.BLACK)
        val paintStyle = typedArray.getInt(R.styleable.Paint_style, 0)
        val stroke = typedArray.getDimension(R.styleable.Paint_stroke_width, 1f)
        val dashOn = typedArray.getDimension(R.styleable.Paint_dash_on, 0f)
        val dashOff = typedArray.getDimension(R.styleable.Paint_dash_off, 0f)
        typedArray.recycle()

        paint.color = color
        when (paintStyle) {
            1 -> paint.style = Paint.Style.FILL
            2 -> paint.style = Paint.Style.STROKE
            3 -> paint.style = Paint.Style.FILL_AND_STROKE
        }
        paint.strokeWidth = stroke
        if (dashOn > 0f && dashOff > 0f) {
            paint.pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), 0f)
        }
        paint.isAntiAlias = true
    }

    /**
     * Uses a hardware layer only while the view is visible and drops it otherwise.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
        } else {
            setLayerType(LAYER_TYPE_NONE, null)
        }
    }

    /**
     * A line is always drawn at price. linePosition, in price units, starts equal to price and may
     * be shifted so that only the line's label moves away from a neighbouring label.
     */
    private class PriceLine(
        val price: Float,
        val linePaint: Paint,
        @param:ColorInt val labelColor: Int
    ) {
        var linePosition: Float = price
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both range and data are needed: range gives maxPercent, and data gives the bars and
        // prices.
        if (range == null) {
            return
        }
        if (data == null) {
            return
        }
        // Both label widths are measured from highPrice, one in priceFormat and one in %.2f, to
        // reserve room on each side of the plot.
        val leftLabel = String.format(priceFormat, range?.highPrice)
        val leftLabelWidth = labelPaint.measureText(leftLabel)
        val rightLabel = String.format("%.2f", range?.highPrice)
        val rightLabelWidth = labelPaint.measureText(rightLabel)
        padding = ThemeUtils.dpToPx(context, 4f)
        // The left edge leaves space for the tick labels plus two paddings. The bottom leaves one
        // full text height, descent minus ascent, plus padding for the percent labels.
        plotRect.set(
            paddingLeft + leftLabelWidth + padding * 2f,
            paddingTop + padding,
            width - paddingRight - rightLabelWidth - padding,
            height - paddingBottom - (fontMetrics.descent - fontMetrics.ascent) - padding
        )
        // The lowest tick maps to plotRect.bottom and the highest to the top. For example, with
        // ticks 10 to 20 and a 200px plot height, price 15 lands at bottom minus 100.
        val priceRange = (priceTicks.max() - priceTicks.min()).toFloat()
        val chipMaxPercent = range!!.maxPercent
        // Each bar runs from the left edge to x. A value equal to maxPercent spans the full width,
        // and half of it spans half.
        for ((key, value) in data!!.priceMap) {
            val offsetPrice = key - priceTicks.min().toFloat()
            val y = plotRect.bottom - plotRect.height() * offsetPrice / priceRange
            val x =
                plotRect.left + plotRect.width() * value / chipMaxPercent
            // Above close uses lostChipColor, below close uses gainChipColor, and an exact match
            // uses evenChipColor.
            if (key > data!!.closePrice)
                chipPaint.color = lostChipColor
            else if (key < data!!.closePrice) {
                chipPaint.color = gainChipColor
            } else {
                chipPaint.color = evenChipColor
            }
            canvas.drawLine(plotRect.left, y, x, y, chipPaint)
        }

        // Tick labels are right-aligned so they end two paddings left of the plot, next to a tick
        // mark one padding long.
        labelPaint.textAlign = Paint.Align.RIGHT
        labelPaint.color = priceLabelColor
        val leftLabelLeft = plotRect.left - padding * 2f
        val priceDataRange = (priceTicks.max() - priceTicks.min()).toFloat()
        for (price in priceTicks) {
            val label = String.format(priceFormat, price)
            val offsetPrice = price.toFloat() - priceTicks.min().toFloat()
            val y = plotRect.bottom - plotRect.height() * offsetPrice / priceDataRange
            canvas.drawLine(plotRect.left - padding, y, plotRect.left, y, gridPaint)
            // Subtracting half the ascent, which is negative, moves the baseline down so the text
            // sits roughly centred on the tick's y.
            canvas.drawText(label, leftLabelLeft, y - fontMetrics.ascent / 2f, labelPaint)
        }

        labelPaint.textAlign = Paint.Align.LEFT
        labelPaint.color = priceLabelColor
        val rightLabelLeft = plotRect.right + padding
        val dataRange = (priceTicks.max() - priceTicks.min()).toFloat()
        // Pixels per price unit, shared with drawPriceLine so the lines and labels use the same
        // mapping.
        val pixRatio = plotRect.height() / dataRange
        val avgCost = PriceLine(data!!.avgCost, avgCostPaint, avgCostColor)
        val pressurePrice = PriceLine(data!!.pressurePrice, pressurePricePaint, pressurePriceColor)
        val supportPrice = PriceLine(data!!.supportPrice, supportPricePaint, supportPriceColor)

        // Order the three lines from top to bottom so their labels can be kept apart
        val upperLine: PriceLine
        val lowerLine: PriceLine
        var middleLine: PriceLine
        // If avgCost is above pressurePrice it goes on top; if it is below supportPrice it goes at
        // the bottom; otherwise it sits between them. These branches treat pressurePrice as the
        // upper and supportPrice as the lower of those two.
        if (avgCost.price > pressurePrice.price) {
            upperLine = avgCost
            middleLine = pressurePrice
            lowerLine = supportPrice
        } else if (avgCost.price < supportPrice.price) {
            upperLine = pressurePrice
            middleLine = supportPrice
            lowerLine = avgCost
        } else {
            upperLine = pressurePrice
            middleLine = avgCost
            lowerLine = supportPrice
        }

        // One text ascent expressed in price units; for example, an ascent of -12px at 20px per
        // unit gives 0.6.
        val lineHeight = -fontMetrics.ascent / pixRatio
        // When the top two labels are closer than one text height, the middle label is pushed down
        // if the upper one is already within a text height of the top tick. Otherwise the upper
        // label is pushed up.
        if (upperLine.linePosition - middleLine.linePosition < lineHeight) {
            if (priceTicks.max() - upperLine.linePosition < lineHeight) {
                middleLine.linePosition = upperLine.linePosition - lineHeight
            } else {
                upperLine.linePosition = middleLine.linePosition + lineHeight
            }
        }
        // Runs after the first adjustment, so it sees the middle label's new position when
        // comparing.
        if (middleLine.linePosition - lowerLine.linePosition < lineHeight) {
            lowerLine.linePosition = middleLine.linePosition - lineHeight
        }

        drawPriceLine(canvas, rightLabelLeft, pixRatio, upperLine)
        drawPriceLine(canvas, rightLabelLeft, pixRatio, middleLine)
        drawPriceLine(canvas, rightLabelLeft, pixRatio, lowerLine)

        // Percent ticks get full-height grid lines, with centred labels below the plot.
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = priceLabelColor
        // The baseline sits one ascent plus padding below the plot, inside the band reserved when
        // plotRect was set.
        val bottomLabelTop = plotRect.bottom - fontMetrics.ascent + padding
        val percentRange = range!!.maxPercent
        for (percentValue in percentTicks) {
            val x = plotRect.left + plotRect.width() * percentValue.toFloat() / percentRange
            // The value is shown divided by 100: 500 gives "5%" and 250 gives "2.5%".
            val label = if (percentValue % 100 == 0.0) {
                "${(percentValue / 100).toInt()}"
            } else {
                "${percentValue / 100.0}"
            }
            canvas.drawLine(x, plotRect.top, x, plotRect.bottom, gridPaint)
            canvas.drawText("$label%", x, bottomLabelTop, labelPaint)
        }
    }

    /**
     * The line is drawn across the full plot width at the true price. Its label is left-aligned
     * past the right edge at linePosition, in the line's own colour, so a shifted label can sit
     * away from its line.
     */
    private fun drawPriceLine(canvas: Canvas, rightLabelLeft: Float, pixRatio: Float, priceLine: PriceLine) {
        val priceLabel = String.format("%.2f", priceLine.price)
        val priceLabelY = plotRect.bottom - (priceLine.price - priceTicks.min().toFloat()) * pixRatio
        val y = plotRect.bottom - pixRatio * (priceLine.linePosition - priceTicks.min().toFloat())

        val path = Path()
        path.moveTo(plotRect.left, priceLabelY)
        path.lineTo(plotRect.right, priceLabelY)
        canvas.drawPath(path, priceLine.linePaint)
        val labelY = y - fontMetrics.ascent / 2f
        labelPaint.color = priceLine.labelColor
        canvas.drawText(priceLabel, rightLabelLeft, labelY, labelPaint)
    }

    /**
     * Stays empty until range is set; onDraw reads its min and max for every y mapping.
     */
    private var priceTicks: DoubleArray = emptyArray<Double>().toDoubleArray()

    /**
     * Decimal count follows the chosen step's exponent: an exponent of -2 gives "%.2f", and any
     * exponent of 0 or more gives "%.0f".
     */
    private var priceFormat: String = "%.2f"

    private var percentTicks: DoubleArray = emptyArray<Double>().toDoubleArray()

    /**
     * Recomputes the ticks but does not call invalidate; a null value keeps the previous ticks.
     */
    var range: ChipDistRange? = null
        set(value) {
            field = value
            if (value == null) return
            val priceAxisDims = AxisScale(value.lowPrice.toDouble(), value.highPrice.toDouble())
            val priceMin: Double
            val priceMax: Double
            if (priceAxisDims.rangeMax > priceAxisDims.rangeMin) {
                priceMin = priceAxisDims.rangeMin
                priceMax = priceAxisDims.rangeMax
            } else {
                priceMin = priceAxisDims.rangeMax
                priceMax = priceAxisDims.rangeMin
            }
            // Aims for 11 price ticks, so the span is divided into 10 gaps, and calcNiceSteps
            // offers two candidate steps.
            val priceTickCount = 11
            val priceSteps = AxisScale.calcNiceSteps((priceMax - priceMin) / (priceTickCount - 1))
            val firstStep = priceSteps.first
            val secondStep = priceSteps.second
            // Moving each bound inward by an EPSILON fraction keeps a bound that sits exactly on a
            // step multiple from adding an extra tick when floor and ceil round outward.
            val innerMin = priceMin + Math.abs(priceMin) * AxisScale.EPSILON
            val innerMax = priceMax - Math.abs(priceMax) * AxisScale.EPSILON
            val firstLow = Math.floor(innerMin / firstStep.toDouble()).toLong()
            val firstHigh = Math.ceil(innerMax / firstStep.toDouble()).toLong()
            val secondLow = Math.floor(innerMin / secondStep.toDouble()).toLong()
            val secondHigh = Math.ceil(innerMax / secondStep.toDouble()).toLong()
            // Use whichever step gives a tick count closer to the wanted one
            val tickStart: Double
            val tickEnd: Double
            // Picks the first step when its excess over 11 ticks is no more than the second step's
            // shortfall. For example, 12 ticks against 8 compares 1 with 3, so the first step
            // wins.
            if ((firstHigh - firstLow + 1L).toInt() - priceTickCount <= priceTickCount - (secondHigh - secondLow + 1L).toInt()) {
                priceAxisDims.step = firstStep
                tickStart = priceAxisDims.step.toDouble() * firstLow
                tickEnd = priceAxisDims.step.toDouble() * firstHigh
            } else {
                priceAxisDims.step = secondStep
                tickStart = priceAxisDims.step.toDouble() * secondLow
                tickEnd = priceAxisDims.step.toDouble() * secondHigh
            }
            // The axis range is widened to the chosen tick bounds, and its original orientation is
            // kept.
            if (priceAxisDims.rangeMax > priceAxisDims.rangeMin) {
                priceAxisDims.rangeMin = tickStart
                priceAxisDims.rangeMax = tickEnd
            } else {
                priceAxisDims.rangeMin = tickEnd
                priceAxisDims.rangeMax = tickStart
            }
            priceTicks = priceAxisDims.ticks ?: emptyArray<Double>().toDoubleArray()
            // Set from the chosen step, so labels show exactly as many decimals as the step needs.
            priceFormat =
                if (priceAxisDims.step.exponent >= 0) "%.0f" else "%.${-priceAxisDims.step.exponent}f"

            // The percent axis runs from 0 to maxPercent and aims for 6 ticks. Here the bounds
            // move outward, and ceil and floor count only ticks that fall inside them.
            val percentAxisDims = AxisScale(0.0, value.maxPercent.toDouble())
            val percentMin: Double
            val percentMax: Double
            if (percentAxisDims.rangeMax > percentAxisDims.rangeMin) {
                percentMin = percentAxisDims.rangeMin
                percentMax = percentAxisDims.rangeMax
            } else {
                percentMin = percentAxisDims.rangeMax
                percentMax = percentAxisDims.rangeMin
            }
            val percentTickCount = 6
            val percentSteps = AxisScale.calcNiceSteps((percentMax - percentMin) / (percentTickCount - 1))
            val percentFirstStep = percentSteps.first
            val percentSecondStep = percentSteps.second
            val outerMin = percentMin - Math.abs(percentMin) * AxisScale.EPSILON
            val outerMax = percentMax + Math.abs(percentMax) * AxisScale.EPSILON
            val firstLowIndex = Math.ceil(outerMin / percentFirstStep.toDouble()).toLong()
            val firstCount = (Math.floor(outerMax / percentFirstStep.toDouble()).toLong() - firstLowIndex + 1L).toInt()
            val secondLowIndex = Math.ceil(outerMin / percentSecondStep.toDouble()).toLong()
            // Uses the same overshoot-versus-shortfall rule as the price axis. Only step is
            // changed; the axis range stays 0 to maxPercent before ticks are read.
            percentAxisDims.step =
                if (firstCount - percentTickCount <= percentTickCount - (Math.floor(outerMax / percentSecondStep.toDouble()).toLong() - secondLowIndex + 1L).toInt()) percentFirstStep else percentSecondStep
            percentTicks = percentAxisDims.ticks ?: emptyArray<Double>().toDoubleArray()
        }

    var data: ChipDist? = null
        set(value) {
            field = value
            // This is the only setter that triggers a redraw, so a range change shows only after
            // data is assigned or the view is invalidated some other way.
            invalidate()
        }
}
