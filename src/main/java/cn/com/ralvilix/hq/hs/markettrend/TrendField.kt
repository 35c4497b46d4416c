/*
 * Describes one column of a trend list, backed either by a QuoteField or by a plain name and
 * description with an optional suffix and width. The adapter reads getName, getTitle and
 * getColumnWidth to lay out and fill columns. It calls formatValue for the columns that have no
 * QuoteField.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.annotation.DimenRes

import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.HeaderField
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.getZdColor

class TrendField : HeaderField {
    /**
     * Set only by the QuoteField constructor. When set, it takes precedence over name and desc in
     * getName and getTitle.
     */
    val hqField: QuoteField?
    private val name: String?
    private val desc: String?
    val big: Boolean
    private val suffix: String?
    @get:DimenRes
    var widthRes: Int

    constructor(
        name: String,
        desc: String,
        big: Boolean,
        suffix: String?,
        @DimenRes widthRes: Int
    ) {
        hqField = null
        this.name = name
        this.desc = desc
        this.big = big
        this.suffix = suffix
        this.widthRes = widthRes
    }

    /**
     * Shorthand that always marks the column big.
     */
    constructor(
        name: String,
        desc: String,
        suffix: String? = null,
        @DimenRes widthRes: Int = R.dimen.sp_80
    ) : this(name, desc, true, suffix, widthRes)

    constructor(hqListField: QuoteField) {
        hqField = hqListField
        name = null
        desc = null
        big = false
        suffix = null
        widthRes = R.dimen.sp_80
    }

    /**
     * Falls back to name when hqField is absent or its lookupName is null.
     */
    fun getName() = hqField?.lookupName ?: name!!

    override fun isSortable(): Boolean {
        // Columns built from a QuoteField have a null name, so they are always sortable.
        return name != "highprice" && name != "lowprice"
    }

    override fun getTitle(): String {
        return hqField?.let { it -> if (it == QuoteField.M5ZDF) "涨跌速" else it.desc } ?: desc!!
    }

    override fun getColumnWidth(): Int {
        return widthRes
    }

    fun formatValue(context: Context, value: String): CharSequence {
        if (name == "qjzdf") {
            // Unparseable input becomes 0 and shows as 0.00. For example, "1.234" with suffix "%"
            // becomes "1.23%", coloured by getZdColor for 1.234.
            val percent = value.toFloatOrNull() ?: 0f
            var text = String.format("%.2f", percent)
            if (suffix != null) text += suffix
            val color = getZdColor(context, percent)
            return SpannableStringBuilder().apply {
                // length is read before append runs, so the span starts at 0 and ends at the
                // appended text's length, colouring the whole text.
                setSpan(ForegroundColorSpan(color), length, append(text).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return if (suffix != null) value + suffix else value
    }
}
