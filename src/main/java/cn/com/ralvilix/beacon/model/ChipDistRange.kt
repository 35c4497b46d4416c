/*
 * Holds a distribution's high and low price and its largest percent.
 */
package cn.com.ralvilix.beacon.model

data class ChipDistRange(
    val highPrice: Double,
    val lowPrice: Double,
    val maxPercent: Float
) {
    private val spread: Double = highPrice - lowPrice
}
