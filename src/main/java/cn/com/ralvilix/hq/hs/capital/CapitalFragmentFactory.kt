/*
 * Supplies the ten floors of a scrolling capital page by index. Indexes 0 to 2 each build a
 * HqHsCapitalDistributeFragment with no arguments, and indexes 3 to 9 build a
 * HqHsCapitalListFragment. Each list fragment gets a "CapitalType" string holding one
 * CapitalHoldingType's name, so one list class serves seven holding categories. Any other index
 * yields null, and getFragmentCount reports how many indexes give a fragment.
 */
package cn.com.ralvilix.hq.hs.capital

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper

object CapitalFragmentFactory : ScrollAddFragmentHelper.FloorFactory {

    /**
     * Must stay equal to the number of indexes createFragment answers (0 to 9 gives 10), or the
     * count will name a floor that comes back null.
     */
    private var tabCount = 10


    /**
     * Builds a new instance on every call; nothing is cached here.
     */
    override fun createFragment(index: Int): Fragment? {
        return when (index) {
            // Indexes 0, 1 and 2 return identical distribute fragments, told apart only by their
            // position.
            0 -> {
                HqHsCapitalDistributeFragment()
            }
            1 -> {
                HqHsCapitalDistributeFragment()
            }
            2 -> {
                HqHsCapitalDistributeFragment()
            }
            3 -> {
                val newFragment = HqHsCapitalListFragment()

                val arguments = Bundle().apply {
                    // Stores the display name (here "社保持股"), the same key
                    // CapitalHoldingType.findByName maps back to the type object.
                    putString("CapitalType", CapitalHoldingType.socialHolding.name)
                }

                newFragment.arguments = arguments

                newFragment

            }
            4 -> {
                val newFragment = HqHsCapitalListFragment()

                val arguments = Bundle().apply {
                    putString("CapitalType", CapitalHoldingType.annuityHolding.name)
                }

                newFragment.arguments = arguments

                newFragment
            }
            5 -> {
                val newFragment = HqHsCapitalListFragment()

                val arguments = Bundle().apply {
                    putString("CapitalType", CapitalHoldingType.qfiiHolding.name)
                }

                newFragment.arguments = arguments

                newFragment
            }
            6 -> {
                // Same Bundle setup as indexes 3 to 5, written with apply.
                HqHsCapitalListFragment().apply {
                    arguments = Bundle().apply {
                        putString("CapitalType", CapitalHoldingType.trustHolding.name)
                    }
                }

            }
            7 -> {
                HqHsCapitalListFragment().apply {
                    arguments = Bundle().apply {
                        putString("CapitalType", CapitalHoldingType.insurHolding.name)
                    }
                }

            }
            8 -> {
                HqHsCapitalListFragment().apply {
                    arguments = Bundle().apply {
                        putString("CapitalType", CapitalHoldingType.traderHolding.name)
                    }
                }

            }
            9 -> {
                HqHsCapitalListFragment().apply {
                    arguments = Bundle().apply {
                        putString("CapitalType", CapitalHoldingType.fundHolding.name)
                    }
                }

            }
            else -> {
                // Reached for negative indexes and any index of 10 or more.
                null
            }
        }
    }


    override fun getFragmentCount(): Int {
        return tabCount
    }


}
