/*
 * Supplies the main screen's floors to ScrollAddFragmentHelper. The helper gets the floor count
 * from getFragmentCount and asks createFragment for each index, and each index maps to one fixed
 * fragment type.
 */
package cn.com.ralvilix.hq.hs

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.main.HqHsMainIndexFragment
import cn.com.ralvilix.hq.hs.main.HqHsMarketDataFragment
import cn.com.ralvilix.hq.hs.main.HqHsMarketTrendFragment
import cn.com.ralvilix.hq.hs.main.HqHsMarketValueFragment
import cn.com.ralvilix.hq.hs.main.HqHsPanoramicAnnouncementFragment
import cn.com.ralvilix.hq.hs.main.HsHotPlateFloorFragment
import cn.com.ralvilix.hq.hs.main.HsListFragment
import cn.com.ralvilix.hq.hs.main.HsMainMoreFloor
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object FloorFragmentFactory : ScrollAddFragmentHelper.FloorFactory{

    /**
     * Must stay equal to the number of indices createFragment handles, 0 through 7. A larger value
     * would make createFragment return null for the extra indices.
     */
    private  var floorCount = 8

    override fun getFragmentCount(): Int {
        return floorCount
    }

    override fun createFragment(index: Int): Fragment? {
        // Each call builds a new instance. Any index outside 0..7, including negatives, yields
        // null.
        val fragment: BaseFloorFragment? = when(index) {
            0 -> HqHsMainIndexFragment()
            1 -> HqHsMarketDataFragment()
            2 -> HsHotPlateFloorFragment()
            3 -> HsListFragment()
            4 -> HqHsMarketTrendFragment()
            5 -> HqHsPanoramicAnnouncementFragment()
            6 -> HsMainMoreFloor()
            7 -> HqHsMarketValueFragment()
            else -> null
        }
        return fragment
    }
}
