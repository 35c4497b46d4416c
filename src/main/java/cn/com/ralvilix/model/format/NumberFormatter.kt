package cn.com.ralvilix.model.format

/** Formats a price or ratio with the given number of decimals (the minute charts' axis and cross labels). */
object NumberFormatter {
    @JvmStatic
    fun format(value: Double, precision: Int): String = String.format("%.${precision.coerceAtLeast(0)}f", value)
}
