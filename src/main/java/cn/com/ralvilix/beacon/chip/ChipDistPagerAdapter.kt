/*
 * Supplies the two chip-distribution tabs, with titles in the same order as the fragments that
 * `getItem` creates.
 */
package cn.com.ralvilix.beacon.chip

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.com.ralvilix.widget.TabFragmentAdapter2

class ChipDistPagerAdapter(fm: FragmentManager, context : Context, private val args : Bundle?)
    : TabFragmentAdapter2(fm, context) {
    init {
        titles = arrayOf("筹码分布趋势", "主力筹码分布")
    }

    /**
     * Position 0 gets the trend fragment and every other position gets the main-force fragment;
     * both receive the same args Bundle.
     */
    override fun getItem(position: Int): Fragment {
        val fragment : ChipDistFragment = when (position) {
            0 -> ChipDistTrendsFragment()
            else -> ChipDistMainFragment()
        }
        fragment.arguments = args
        return fragment
    }
}
