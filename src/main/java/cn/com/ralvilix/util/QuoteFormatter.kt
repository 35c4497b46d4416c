/*
 * Turns quote values held in an EnumMap keyed by QuoteField into display text, and picks rise,
 * fall or flat colours for TextViews. getZdColor maps the sign of a number to theme colours, with
 * the red and green order set by AppSettings.isRedForRise(). getFieldColor works out that number
 * for each field, from a change symbol, a price against the previous close, a fixed direction or a
 * parsed percentage. formatField chooses between counts divided by lot size, large values
 * shortened with 万, 亿 or 万亿, two-decimal numbers and a percent suffix. Java sees these functions
 * as static methods of QuoteFormatter, and the plain functions further down simply forward to the
 * extension functions.
 */
@file:JvmName("QuoteFormatter")

package cn.com.ralvilix.util

import android.content.Context
import android.widget.TextView
import cn.com.ralvilix.global.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.settings.AppSettings
import cn.com.ralvilix.model.store.Amount
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale
import kotlin.math.abs

/**
 * With no context, the text colour is left unchanged.
 */
fun TextView.setColorByZdSign(value: Float) {
    context?.run { this@setColorByZdSign.setTextColor(getZdColor(this, value)) }
}

fun TextView.setColorByZdSign(sign: String) {
    // Text that does not parse counts as 0 and gives the flat colour; "-1.2" gives the fall
    // colour.
    setColorByZdSign(sign.toFloatOrNull()?:0F)
}

/**
 * When the field is missing or has no colour rule, the theme's flat colour is used.
 */
fun TextView.setColorByPrice(dataMap: EnumMap<QuoteField, Any?>, field: QuoteField) {
    val defaultColor = ThemeUtils.getThemeColor(context, R.attr.global_stock_color_zd_flat)
    setTextColor(getFieldColor(context, dataMap, field, defaultColor))
}

/**
 * formatPrice shows "--" for numbers that are zero or negative.
 */
fun TextView.setPriceAndColor(dataMap: EnumMap<QuoteField, Any?>, field: QuoteField) {
    text = formatPrice(dataMap[field])
    val defaultColor = ThemeUtils.getThemeColor(context, R.attr.global_text_color_primary)
    setTextColor(getFieldColor(context, dataMap, field, defaultColor))
}

fun TextView.setTextAndColor(dataMap: EnumMap<QuoteField, Any?>, field: QuoteField, defaultColor: Int) {
    text = formatField(dataMap, field)
    setTextColor(getFieldColor(context, dataMap, field, defaultColor))
}

/** The Java callers' names for the colour and text setters above (sign: a change, its sign or a ZD symbol). */
fun setColorBySign(view: TextView, sign: String?) = view.setColorByZdSign(sign ?: "")

fun setColorByValue(view: TextView, value: Float) = view.setColorByZdSign(value)

fun applyTextColor(view: TextView, sign: Int) = view.setColorByZdSign(sign.toFloat())

fun showValue(view: TextView, dataMap: EnumMap<QuoteField, Any?>, field: QuoteField, defaultColor: Int) =
    view.setTextAndColor(dataMap, field, defaultColor)

fun setFieldText(view: TextView, dataMap: EnumMap<QuoteField, Any?>, field: QuoteField, defaultColor: Int) =
    view.setTextAndColor(dataMap, field, defaultColor)

fun getValueColor(context: Context?, value: Float): Int = getZdColor(context, value)

fun formatAmount(value: Any?, lotsize: Int): String = formatLotValue(value, lotsize)

fun getZdColor(context: Context?, zd: Float):Int{
    val colors = ThemeUtils.getThemeColors(context,
            intArrayOf(
                    R.attr.global_stock_color_zd_red,
                    R.attr.global_stock_color_zd_green,
                    R.attr.global_stock_color_zd_flat
            ))
    // When AppSettings.isRedForRise() is true, a rise takes the red attribute and a fall the
    // green one; otherwise they swap.
    return if (zd>0) {
        if (AppSettings.isRedForRise()) {
            colors[0]
        } else {
            colors[1]
        }
    } else if (zd<0) {
        if (AppSettings.isRedForRise()) {
            colors[1]
        } else {
            colors[0]
        }
    } else {
        colors[2]
    }
}

/**
 * Uses the same sign rule as getZdColor but returns NoticeConfig constants, so no Context is
 * needed.
 */
fun getFixedZdColor(zd: Float):Int{
    return if (zd>0) {
        if (AppSettings.isRedForRise()) {
            NoticeConfig.COLOR_RED
        } else {
            NoticeConfig.COLOR_GREEN
        }
    } else if (zd<0) {
        if (AppSettings.isRedForRise()) {
            NoticeConfig.COLOR_GREEN
        } else {
            NoticeConfig.COLOR_RED
        }
    } else {
        NoticeConfig.COLOR_FLAT
    }
}

/**
 * Values below 1000 come back unchanged; "1234.5" becomes "1,234.50" with the default locale's
 * separators, and text that is not a number is returned as it is.
 */
fun formatThousandsString(price: String?): String {
    if (price.isNullOrEmpty())
        return ""

    price.toDoubleOrNull()?.apply {
        return if (this < 1000.0) price else formatThousands(this)
    }
    return price
}

private fun formatThousands(price: Double): String {
    return DecimalFormat("###,##0.00").format(price)
}


/**
 * The thresholds test the absolute value, but the signed count is divided, so negatives keep their
 * sign; 123456 passes 12.3456 to Amount.format and then adds 万.
 */
fun formatLargeNumber(count: Long): String {
    val value = abs(count)
    return if (value<10000) {
        count.toString()
    } else if (value<100000000) {
        Amount.format(count/10000.0, 2)+"万"
    } else if (value<1000000000000) {
        Amount.format(count/100000000.0, 2)+"亿"
    } else {
        Amount.format((count /1E12F).toDouble(), 2)+"万亿"
    }
}

fun formatLargeString(notation: String?):String {
    if (notation==null){
        return "--"
    }
    // The fraction is cut off, so "12345.6" becomes 12345; text that does not parse becomes 0 and
    // shows "0".
    val num = notation.toFloatOrNull()?.toLong()?:0L
    return formatLargeNumber(num)
}

/**
 * A lotsize of 0 is treated as 100; a value of 250000 with lotsize 100 becomes 2500, which is
 * below 10000 and shows "2500".
 */
fun formatLotValue(value: Any?, lotsize: Int):String {
    if (value==null){
        return  "--"
    }
    ((value as? Number)?.toLong() ?: value.toString().toLongOrNull())?.apply {
        if (lotsize==0) {
            return formatLargeNumber(this/100)
        } else {
            return formatLargeNumber(this/lotsize)
        }
    }
    return  value.toString()
}

fun formatLong(amount: Number): String {
    return formatLargeNumber(amount.toLong())
}

/**
 * Non-string values that are not positive numbers show "--", but any other object is shown through
 * toString even when empty.
 */
fun formatPrice(price: Any?): String {
    if (price is Amount) {
        if (price.toFloat()>0) return price.toString()
    } else if (price is Number) {
        if (price.toFloat()>0) return Amount.format(price.toDouble(), 2)
    } else if (price != null) {
        return price.toString()
    }
    return "--"
}

/**
 * With preClose 10 and price 10.5, 5.0 is passed to Amount.format; a preClose of 0 gives "0"
 * instead of dividing by zero.
 */
fun formatChangePercent(preClose: Float, price: Float): String {
    return if (preClose==0f){
        "0"
    } else {
        Amount.format(((price - preClose) / preClose * 100).toDouble(), 2)
    }
}

/**
 * Checks run in order: the zero or limit guards, then count fields, then amount fields, then
 * general number formatting.
 */
fun formatField(data: EnumMap<QuoteField, Any?>, field: QuoteField): String {
    val vRaw = data[field]?: return "--"
    when (field) {
        QuoteField.KCAH_BL1, QuoteField.KCAH_SL1, QuoteField.KCAH_CJSL, QuoteField.KCAH_CJJJ, QuoteField.ZGB, QuoteField.LTGB, QuoteField.NP, QuoteField.WP -> {
            // For these fields, a value that NumberParser.parseOrDefault turns into 0 is shown as
            // "--".
            val parsed = NumberParser.parseOrDefault<Int?>(vRaw.toString(),0)
            if (parsed==0){
                return "--"
            }
        }
        QuoteField.LIMUP, QuoteField.LIMDOWN -> {
            // When LIMFLAG is the Int 1, the limit-up and limit-down prices are hidden.
            val limflag = data[QuoteField.LIMFLAG] as? Int ?: 0
            if (limflag==1) {
                return "--"
            }
        }
        else -> {}
    }
    if (field.isCountField()) {
        // Having the LEVEL2 key is enough, even with a null value: the raw count is shortened
        // without dividing by lot size.
        if (data.containsKey(QuoteField.LEVEL2)){
            return formatLargeString(vRaw.toString())
        } else {
            data[QuoteField.LOTSIZE]?.run { if (this is Int) return formatLotValue(vRaw, this) }
            return vRaw.toString()
        }
    }
    if (field.isAmountField()) {
        // A value that is neither a Number nor parsable as a Long leaves through the inner return
        // as "--".
        return formatLong(vRaw as? Number ?: vRaw.toString().toLongOrNull()?:return "--")
    }
    // Amount and Int values print as they are; other Numbers such as Float, Double or Long get two
    // decimals from Amount.format.
    val text = if (vRaw is Amount||vRaw is Int) {
        vRaw.toString()
    } else if (vRaw is Number) {
        Amount.format(vRaw.toDouble(), 2)
    } else {
        vRaw.toString()
    }
    if (field.isPercentField()) {
        return "$text%"
    } else {
        return text
    }
}

/**
 * Returns defaultColor when there is no context, when the field is missing and for any field not
 * listed below.
 */
private fun getFieldColor(context: Context?, map: EnumMap<QuoteField, Any?>, field: QuoteField, defaultColor: Int): Int {
    context?: return defaultColor

    val rawZrsp = map[QuoteField.ZRSP]
    val rawValue = map[field]?: return defaultColor
    when (field) {
        QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF -> {
            val zdSymbol = map[QuoteField.ZDSYMBOL] as? Int ?: return defaultColor
            // Without ZDSYMBOL as an Int, these fields keep defaultColor.
            return getZdColor(context, zdSymbol.toFloat())
        }
        QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.CJJJ,
        QuoteField.JRKP,
        QuoteField.BJ1, QuoteField.BJ2, QuoteField.BJ3, QuoteField.BJ4, QuoteField.BJ5, QuoteField.BJ6, QuoteField.BJ7, QuoteField.BJ8, QuoteField.BJ9, QuoteField.BJ10,
        QuoteField.SJ1, QuoteField.SJ2, QuoteField.SJ3, QuoteField.SJ4, QuoteField.SJ5, QuoteField.SJ6, QuoteField.SJ7, QuoteField.SJ8, QuoteField.SJ9, QuoteField.SJ10 -> {
            // A price of 0 is flat; otherwise the price is compared with ZRSP when that is a
            // Number, so 10.2 against 10 gives 0.2 and the rise colour.
            val price = (rawValue as? Number)?.toFloat()?:rawValue.toString().toFloatOrNull()?:0F
            if (price==0F) {
                return getZdColor(context, 0F)
            }
            // Compare with the previous close when available, otherwise fall back to the change sign.
            (rawZrsp as? Number)?.run { return getZdColor(context, (price - this.toFloat())) }
            // With neither ZRSP nor ZDSYMBOL, the price's own sign decides the colour.
            val zdSymbol = map[QuoteField.ZDSYMBOL] as? Int ?: return getZdColor(context, price)
            return getZdColor(context, zdSymbol.toFloat())
        }
        // These fields always have a fixed direction: LIMUP, WP and UPS rise, while LIMDOWN, NP
        // and DOWNS fall.
        QuoteField.LIMUP -> return getZdColor(context, 1F)
        QuoteField.LIMDOWN -> return getZdColor(context, -1F)
        QuoteField.NP -> return getZdColor(context, -1F)
        QuoteField.WP -> return getZdColor(context, 1F)
        QuoteField.AH_DIFF,QuoteField.WB,QuoteField.M5ZDF -> {
            val zdf = (rawValue as? Number)?.toFloat()?:rawValue.toString().toFloatOrNull()?:0F
            return getZdColor(context, zdf)
        }
        // The value is compared with 1: 1.5 gives the rise colour and 0.8 the fall colour, and
        // text that does not parse counts as 0, which gives the fall colour.
        QuoteField.LB -> ((rawValue as? Number)?.toFloat()?:rawValue.toString().toFloatOrNull()?:0F).run { return getZdColor(context, this-1)}
        QuoteField.UPS -> return getZdColor(context, 1F)
        QuoteField.DOWNS -> return getZdColor(context, -1F)
        QuoteField.WEEK1,QuoteField.MONTH1,QuoteField.MONTH3,QuoteField.YEAR1,QuoteField.THISYEAR,QuoteField.ESTABLISHED -> {
            try {
                // Only the sign of the parsed value matters; text the default-locale percent
                // format cannot parse falls back to defaultColor.
                val formatter = NumberFormat.getPercentInstance()
                val number = formatter.parse(rawValue.toString())
                return getZdColor(context, number.toFloat())
            } catch (ex: ParseException) {
                return defaultColor
            }
        }
        else -> return defaultColor
    }
}

fun parseDate(dateText: String?): Date? {
    // Only 14-character text in the yyyyMMddHHmmss layout is parsed; any other length or a parse
    // failure gives null.
    if (dateText!=null&&dateText.length==14){
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        try {
            return format.parse(dateText)
        } catch (ignore: ParseException){}
    }
    return null
}
