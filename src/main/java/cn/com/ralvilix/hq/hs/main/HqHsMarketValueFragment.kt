/*
 * Shows a two-page pager of valuation views, built from ValuationType.PE and ValuationType.PB,
 * under a tab layout and a title bar. onCreateView only inflates the layout. onViewCreated sets
 * the title, attaches ValuePagerAdapter to the ViewPager and links the tabs to it. It also makes
 * the title bar open HqHsMarketValActivity with the current page as the "index" extra. The adapter
 * records the page last made primary, so visibility hints given to this fragment reach that child.
 */
package cn.com.ralvilix.hq.hs.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.ThemedInflater
import cn.com.ralvilix.hq.hs.marketval.HqHsMarketValActivity
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.HqSegTabLayoutStyleSecond
import cn.com.ralvilix.hq.widget.HqTitleBar
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.ThrottledClickListener

class HqHsMarketValueFragment : BaseFloorFragment() {
    /**
     * Assigned in onViewCreated, and setUserVisibleHint reads it.
     */
    private lateinit var pagerAdapter: ValuePagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ThemedInflater.inflateWithTheme(activity, inflater).inflate(R.layout.hq_hs_market_value_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleView = requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).findViewById<TextView>(R.id.firstTitle)
        titleView.text = getString(R.string.hq_hs_market_value)

        // childFragmentManager nests the pages inside this fragment, so they follow its lifecycle.
        pagerAdapter = ValuePagerAdapter(childFragmentManager, activity)
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = pagerAdapter
        requireView().findViewById<HqSegTabLayoutStyleSecond>(R.id.mTabLayout).setupWithViewPager(requireView().findViewById(R.id.mViewPager))

        // Tab titles come from the adapter's titles array and are applied after the tabs are
        // linked to the pager.
        requireView().findViewById<HqSegTabLayoutStyleSecond>(R.id.mTabLayout).setTabTitles(pagerAdapter.titles)
        requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).setOnClickListener(object : ThrottledClickListener() {
            override fun dispatchClick(v: View) {
                super.dispatchClick(v)
                val intent = Intent()
                // context!! throws if the fragment is no longer attached when the click is
                // dispatched.
                intent.setClass(this@HqHsMarketValueFragment.context!!, HqHsMarketValActivity::class.java)
                // The extra holds the pager's current page, 0 or 1, so the activity can open on
                // the same tab.
                intent.putExtra("index", requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem)
                startActivity(intent)
            }
        })
    }

    /**
     * pagerAdapter must already be set, which happens in onViewCreated. The hint reaches only the
     * page last passed to setPrimaryItem. Before that page is set, nothing is forwarded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        pagerAdapter.currentFragment?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ValuePagerAdapter(fm: FragmentManager, private val context: Context?) : androidx.fragment.app.FragmentPagerAdapter(fm) {
        /**
         * Built once when the adapter is constructed. Index 0 is the PE title and 1 the PB title,
         * both read through ThemeUtils with a context that may be null.
         */
        val titles = arrayOf(
            ThemeUtils.getString(context, R.string.hq_hs_market_pe_ratio),
            ThemeUtils.getString(context, R.string.hq_hs_market_pb_ratio)
        )
        /**
         * Null until setPrimaryItem is first called.
         */
        var currentFragment : BaseFloorFragment? = null

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // ViewPager calls this as pages settle, so currentFragment follows the shown page. The
            // cast throws if a page is not a BaseFloorFragment.
            currentFragment = `object` as BaseFloorFragment
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Positions 0 and 1 map to PE and PB pages, both created with the same true flag.
                0 -> HqHsPEAndPBRatioFragment.Companion.newInstance(ValuationType.PE, true)
                1 -> HqHsPEAndPBRatioFragment.Companion.newInstance(ValuationType.PB, true)
                else -> HqHsPEAndPBRatioFragment()
            }
        }

        /**
         * Any position other than 0 or 1 has no title.
         */
        override fun getPageTitle(position: Int) = when (position) {
            0 -> titles[0]
            1 -> titles[1]
            else -> null
        }

        /**
         * ViewPager only asks for positions below this count, so getItem's else branch is not
         * reached through paging.
         */
        override fun getCount() = 2
    }
}
