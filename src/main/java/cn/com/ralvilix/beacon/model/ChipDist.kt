/*
 * Holds one chip-distribution snapshot. parse reads each scalar with optDouble, so a missing field
 * becomes NaN, and that NaN is kept unchecked. It builds priceMap from the vStockChipDist array as
 * price to percent, skipping pairs where either value is NaN; a missing array gives an empty map.
 */
package cn.com.ralvilix.beacon.model

import org.json.JSONObject

data class ChipDist(
    val earningPercent: Float,
    val closePrice: Float,
    val avgCost: Float,
    val incRate: Float,
    val supportPrice: Float,
    val pressurePrice: Float,
    val priceMap: Map<Float, Float>
) {
    companion object {
        fun parse(json: JSONObject): ChipDist {
            val closePrice = json.optDouble("fClosePrice").toFloat()
            val avgCost = json.optDouble("fAvgCost").toFloat()
            val pressurePrice = json.optDouble("fPressPrice").toFloat()
            val supportPrice = json.optDouble("fSupportPrice").toFloat()
            val incRate = json.optDouble("fIncRate").toFloat()
            val earningPercent = json.optDouble("fEarningPer").toFloat()
            // LinkedHashMap keeps array order. A repeated price keeps its first position but takes
            // the later percent, so [{fPrice:10,fPer:0.2},{fPrice:10,fPer:0.3}] gives {10.0=0.3}.
            val priceMap: Map<Float, Float> = json.optJSONArray("vStockChipDist")?.let {
                val map = LinkedHashMap<Float, Float>()
                it.forEachJSONObject { dist ->
                    val per = dist.optDouble("fPer").toFloat()
                    val price = dist.optDouble("fPrice").toFloat()
                    if (!per.isNaN() && !price.isNaN()) {
                        map[price] = per
                    }
                }
                map
            } ?: emptyMap()
            return ChipDist(earningPercent, closePrice, avgCost, incRate, supportPrice, pressurePrice, priceMap)
        }
    }
}
