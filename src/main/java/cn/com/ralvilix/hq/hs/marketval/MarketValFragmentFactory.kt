/*
 * Supplies the four floors of a scrolling page: a PE/PB ratio fragment at position 0, then market
 * value lists for "main_index", "main_industry" and "stock_value" at positions 1 to 3. sortField
 * must be assigned before createFragment is called, because every page is built with it.
 */
package cn.com.ralvilix.hq.hs.marketval

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.main.HqHsPEAndPBRatioFragment
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

class MarketValFragmentFactory(private val userVisible: Boolean) : ScrollAddFragmentHelper.FloorFactory
{
    private val pageCount = 4
    lateinit var sortField : ValuationType

    override fun getFragmentCount() = pageCount

    override fun createFragment(position: Int): Fragment? {
        val fragment = when (position)
        {
            0 -> HqHsPEAndPBRatioFragment.newInstance(sortField, false)
            1 -> HqHsMarketValueListFragment.newInstance("main_index", sortField) as BaseFloorFragment
            2 -> HqHsMarketValueListFragment.newInstance("main_industry", sortField) as BaseFloorFragment
            3 -> HqHsMarketValueListFragment.newInstance("stock_value", sortField) as BaseFloorFragment
            else -> null
        }
        // Other positions give null; each created fragment gets the visibility hint passed to the
        // constructor.
        fragment?.setUserVisibleHint(userVisible)
        return fragment
    }
}
