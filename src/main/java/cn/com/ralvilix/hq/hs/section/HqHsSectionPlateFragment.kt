/*
 * Shows the section plate as a floor card: a title bar, a tab strip and a height-wrapping pager
 * with the same five tabs as the detail page, each page built with isFloor true. It reuses
 * HqHsSectionPlateDetailFragment.SectionPagerAdapter and forwards visibility hints to the current
 * page. Tapping the title bar opens HqHsPlateActivity on "sectionPlate" with the current tab, so
 * the full page starts where the card was.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.HqTabLayoutStyleThird
import cn.com.ralvilix.hq.widget.HqTitleBar
import cn.com.ralvilix.widget.ThrottledClickListener
import cn.com.ralvilix.widget.WrapContentHeightViewPager

class HqHsSectionPlateFragment : BaseFloorFragment() {
    private lateinit var mViewPagerAdapter: HqHsSectionPlateDetailFragment.SectionPagerAdapter
    private var fragments = mutableListOf<Fragment>()
    private var titles = mutableListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_section_plate_fragment, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // mViewPagerAdapter is assigned in onViewCreated. Only the page the adapter reports as
        // current receives the floor's visibility flag.
        mViewPagerAdapter.currentFragment?.userVisibleHint = isVisibleToUser
    }

    override fun refresh() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).findViewById<TextView>(R.id.firstTitle).text =
            getString(R.string.hq_hs_section_plate)
        mViewPagerAdapter = HqHsSectionPlateDetailFragment.SectionPagerAdapter(childFragmentManager, context)
        requireView().findViewById<HqTabLayoutStyleThird>(R.id.mTabLayout)
            .setupWithViewPager(requireView().findViewById(R.id.mViewPager))
        // Clearing first keeps each list at five entries if the view is created again for this
        // fragment.
        fragments.clear()
        titles.clear()
        fragments.add(HqHsSectionPlateZDFFragment.newInstance(true))
        fragments.add(HqHsSectionPlateValFragment.newInstance("市值",true))
        fragments.add(HqHsSectionPlateIncomeFragment.newInstance("营收",true))
        fragments.add(HqHsSectionPlateProfitFragment.newInstance("净利润",true))
        fragments.add(HqHsSectionPlateQtyFragment.newInstance("数量",true))
        titles.add("涨跌幅")
        titles.add("市值")
        titles.add("营收")
        titles.add("净利润")
        titles.add("数量")
        requireView().findViewById<WrapContentHeightViewPager>(R.id.mViewPager).adapter = mViewPagerAdapter
        mViewPagerAdapter.setFragments(fragments)
        mViewPagerAdapter.setTitles(titles)
        // The tab strip also receives the titles directly, in addition to what setupWithViewPager
        // reads from the adapter.
        requireView().findViewById<HqTabLayoutStyleThird>(R.id.mTabLayout).setTabTitles(titles)
        requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).setOnClickListener(object :
            ThrottledClickListener() {
            override fun dispatchClick(view: View) {
                val bundle = Bundle()
                // For example, on the 营收 tab the current item is 2. The bundle then holds index 2,
                // becomes the detail fragment's arguments, and opens that page on 营收 as well.
                bundle.putInt("index", requireView().findViewById<WrapContentHeightViewPager>(R.id.mViewPager).currentItem)
                HqHsPlateActivity.startActivity(activity, "sectionPlate", bundle)
            }
        })
    }
}
