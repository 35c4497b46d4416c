/*
 * Maps floor positions 0 to 7 to the eight market-data fragments and reports that count to
 * ScrollAddFragmentHelper.
 */
package cn.com.ralvilix.hq.hs.marketdata

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object MarketDataFragmentFactory : ScrollAddFragmentHelper.FloorFactory {
    /**
     * This must match the number of branches in createFragment. Any position at or beyond the last
     * branch gets null.
     */
    private var pageCount = 8

    /**
     * A new instance is built on each call. Any position outside 0..7, such as -1 or 8, returns
     * null.
     */
    override fun createFragment(pos: Int): Fragment? {
        var fragment: Fragment? = null
        when (pos) {
            0 -> fragment = HqHsMarketDataZDScopeFragment()
            1 -> fragment = HqHsMarketDataZDTrendFragment()
            2 -> fragment = HqHsMarketDataZDTFragment()
            3 -> fragment = HqHsMarketDataPerformanceFragment()
            4 -> fragment = HqHsMarketDataYZBFragment()
            5 -> fragment = HqHsMarketDataZHFFragment()
            6 -> fragment = HqHsMarketDataRateFragment()
            7 -> fragment = HqHsMarketDataPriceFragment()
        }
        return fragment
    }

    override fun getFragmentCount(): Int {
        return pageCount
    }
}
