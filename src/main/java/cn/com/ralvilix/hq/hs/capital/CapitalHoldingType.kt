/*
 * Defines seven fixed institutional holding categories, each with a display name, a floor query
 * key and a TrendType for its ranking list. The constructor is private, so the companion's
 * instances are the only ones, and each registers itself by name in init so findByName can turn a
 * stored name back into its object. Companion properties initialize top to bottom, so the shared
 * column, the list indicators and the map must come before the instances that use them.
 */
package cn.com.ralvilix.hq.hs.capital

import androidx.collection.ArrayMap
import cn.com.ralvilix.hq.hs.markettrend.TrendField
import cn.com.ralvilix.hq.hs.markettrend.TrendType
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection

class CapitalHoldingType private constructor(
        val name: String, val floorQueryKey: String, val listType: TrendType) {

    companion object {

        /**
         * One shared column, used both as a displayed column and as the sort field of every list
         * type.
         */
        private val holdRatioColumn = TrendField("hld", "持股比例", "%")

        /**
         * Each page key from "20023" to "20029" builds its own TrendType, and holdRatioColumn must
         * already be set when these run.
         */
        private val socialListIndicator = createListIndicator("20023")
        private val annuityListIndicator = createListIndicator("20024")
        private val qfiiListIndicator = createListIndicator("20025")
        private val trustListIndicator = createListIndicator("20026")
        private val insurListIndicator = createListIndicator("20027")
        private val traderListIndicator = createListIndicator("20028")
        private val fundListIndicator = createListIndicator("20029")


        /**
         * Declared above the instances because each constructor's init writes into it; moving it
         * below them would leave it null during those writes.
         */
        private val typesByName = ArrayMap<String, CapitalHoldingType>()

        /**
         * Looks up by display name, so findByName("QFII持股") gives qfiiHolding and an unknown name
         * gives null.
         */
        fun findByName(name: String): CapitalHoldingType? {

            return typesByName[name]
        }

        val socialHolding = CapitalHoldingType("社保持股", "gb_social",
                socialListIndicator)

        val annuityHolding = CapitalHoldingType("企业年金持股", "gb_annuity",
                annuityListIndicator)

        val qfiiHolding = CapitalHoldingType("QFII持股", "gb_qfii",
                qfiiListIndicator)

        val trustHolding = CapitalHoldingType("信托持股", "gb_trust",
                trustListIndicator)

        val insurHolding = CapitalHoldingType("保险持股", "gb_insur",
                insurListIndicator)

        val traderHolding = CapitalHoldingType("券商持股", "gb_trader",
                traderListIndicator)

        val fundHolding = CapitalHoldingType("基金持股", "gb_fund",
                fundListIndicator)


        /**
         * 创建通用的排行榜列类型
         */
        private fun createListIndicator(pageKey: String): TrendType {
            // The page key fills both of the first two TrendType slots, and the list sorts by hold
            // ratio in descending order.
            return TrendType(
                    pageKey, pageKey,
                    arrayOf(
                            TrendField(QuoteField.ZJCJ),
                            TrendField(QuoteField.ZDF),
                            holdRatioColumn),
                    holdRatioColumn,
                    SortDirection.DESCEND)
        }

    }

    /**
     * Runs once for each of the seven instances during companion initialization; a repeated name
     * would replace the earlier entry.
     */
    init {
        typesByName.put(name, this)
    }


}
