/*
 * Shows the full-page section plate detail as five tabs in a ViewPager linked to a TabLayout,
 * opening on the tab given by the "index" argument. onViewCreated builds two parallel lists, one
 * of page fragments created with isFloor false and one of titles. It hands both to
 * SectionPagerAdapter and then selects the tab. HqHsSectionPlateFragment reuses the nested
 * adapter.
 */
package cn.com.ralvilix.hq.hs.section

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.widget.TabFragmentAdapter2
import com.google.android.material.tabs.TabLayout

class HqHsSectionPlateDetailFragment : Fragment() {

    private var index: Int = 0
    private lateinit var mViewPagerAdapter: SectionPagerAdapter
    private var fragments = mutableListOf<Fragment>()
    private var titles = mutableListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_section_plate_detail_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt yields 0 when the key is absent, so a launch without an index opens the first
        // tab.
        index = arguments?.getInt("index") ?: 0
        mViewPagerAdapter = SectionPagerAdapter(childFragmentManager, context)
        requireView().findViewById<TabLayout>(R.id.mTabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.view_pager))
        // onViewCreated can run again for a new view on the same fragment, so the lists are
        // emptied first instead of growing to ten entries.
        fragments.clear()
        titles.clear()
        fragments.add(HqHsSectionPlateZDFFragment.newInstance(false))
        fragments.add(HqHsSectionPlateValFragment.newInstance("市值",false))
        fragments.add(HqHsSectionPlateIncomeFragment.newInstance("营收",false))
        fragments.add(HqHsSectionPlateProfitFragment.newInstance("净利润",false))
        fragments.add(HqHsSectionPlateQtyFragment.newInstance("数量",false))
        titles.add("涨跌幅")
        titles.add("市值")
        titles.add("营收")
        titles.add("净利润")
        titles.add("数量")
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = mViewPagerAdapter
        mViewPagerAdapter.setFragments(fragments)
        mViewPagerAdapter.setTitles(titles)
        // This runs after the pages are set, so the index has five pages to choose from. For
        // example, 2 opens 营收, and ViewPager clamps a larger value such as 7 to the last page, 数量.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = index
    }

    /**
     * Pairs fragments and titles by position, so the two lists must stay in the same order and
     * titles must be at least as long as fragments.
     */
    class SectionPagerAdapter(fragmentManager: FragmentManager, context: Context?) :
        TabFragmentAdapter2(fragmentManager, context) {
        private var fragments: List<Fragment>? = null
        private var titles2: List<String>? = null

        val currentFragment: Fragment?
            get() = super.currentFragment

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            // Reports 0 while fragments is still null, so the pager asks for no item before
            // setFragments.
            return if (fragments == null) 0 else fragments!!.size
        }

        fun setFragments(fragments: List<Fragment>) {
            this.fragments = fragments
            notifyDataSetChanged()
        }

        fun setTitles(titles: List<String>) {
            this.titles2 = titles
            notifyDataSetChanged()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles2?.get(position)
        }
    }

    companion object
}
