/*
 * Builds the fragments for ScrollAddFragmentHelper by position. Positions 0 to 3 each return a new
 * fragment, and getFragmentCount tells the helper how many positions to ask for.
 */
package cn.com.ralvilix.hq.hs.section

import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object FloorFragmentFactory: ScrollAddFragmentHelper.FloorFactory {

    /**
     * Fixed at 4, which matches the positions createFragment handles; any other position returns
     * null.
     */
    private var fragmentCount = 4
    override fun createFragment(position: Int): Fragment? {

        when(position){
            0->{
                return HqHsIndustryPlateFragment()
            }
            1->{
                return HqHsConceptPlateFragment()
            }
            2->{
                return HqHsSectionPlateFragment()
            }
            3->{
                return HqHsSectionMainViewPagerFragment()
            }
            else->{
                return null
            }
        }
    }

    override fun getFragmentCount(): Int {
        return this.fragmentCount
    }
}
