/*
 * Supplies the five scrolling floors of the pledge page to ScrollAddFragmentHelper. The helper
 * asks getFragmentCount how many floors exist and calls createFragment with an index to build each
 * one.
 */
package cn.com.ralvilix.hq.pledge

import androidx.fragment.app.Fragment

import cn.com.ralvilix.hq.pledge.main.PledgeComposePieFloorFragment
import cn.com.ralvilix.hq.pledge.main.PledgeOverViewFragment
import cn.com.ralvilix.hq.pledge.main.PledgeRankListFloorFragment
import cn.com.ralvilix.hq.pledge.main.PledgeRatioDistributeFragment
import cn.com.ralvilix.hq.pledge.main.PledgeStockHolderFragment
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object PledgeFloorFactory : ScrollAddFragmentHelper.FloorFactory {
    override fun createFragment(index: Int): Fragment? {
        // Each call for indices 0 to 4 returns a new fragment instance. Any other index, including
        // negatives or 5, returns null.
        return when(index) {
            0 -> PledgeOverViewFragment()
            1 -> PledgeRatioDistributeFragment()
            2 -> PledgeRankListFloorFragment()
            3 -> PledgeComposePieFloorFragment()
            4 -> PledgeStockHolderFragment()
            else -> null
        }
    }

    override fun getFragmentCount(): Int {
        return floorCount
    }

    /**
     * Must equal the number of non-null branches in createFragment.
     */
    private var floorCount = 5
}
