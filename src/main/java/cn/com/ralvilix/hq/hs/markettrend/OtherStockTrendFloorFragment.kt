/*
 * Embeds a compact version of the three-tab stock list in a larger floor page, with a button that
 * opens OtherStockTrendActivity on the tab currently shown. The pager adapter records which page
 * is primary, so visibility changes from the host reach that page. Only the selected index is
 * passed across, so the tab order here must match the activity's.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.rank.TrendRankFixListFragment
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.widget.ThrottledClickListener
import cn.com.ralvilix.widget.WrapAllContentHeightViewPager
import com.google.android.material.tabs.TabLayout

class OtherStockTrendFloorFragment : BaseFloorFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Set in onViewCreated and null before then, so earlier setUserVisibleHint calls forward
     * nothing.
     */
    private var pagerAdapter: TrendPagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )
            : View? {

        return inflater.inflate(
            R.layout.hq_hs_trend_floor_other_stock_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager makes this fragment, not its activity, the owner of the page
        // fragments.
        pagerAdapter = TrendPagerAdapter(childFragmentManager)
        view.findViewById<WrapAllContentHeightViewPager>(R.id.viewPager).adapter = pagerAdapter
        // viewPager here is the view for the same R.id.viewPager that received the
        // adapter above.
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<WrapAllContentHeightViewPager>(R.id.viewPager))
        // Added after setupWithViewPager has already selected the first tab, so that first
        // selection is not bolded here.
        view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)

        view.findViewById<TextView>(R.id.loadMore).setOnClickListener(ThrottledClickListener(
            View.OnClickListener { openTrendActivity(this) })
        )
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        setTabTextBold(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        setTabTextBold(tab, true)
    }

    private fun setTabTextBold(tab: TabLayout.Tab, bold: Boolean) {
        val tabsLayout = tab.view as? ViewGroup
        val childView = tabsLayout?.getChildAt(1) as? TextView
        childView?.setTypeface(null, if(bold) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Forwards the host's visibility to the page that setPrimaryItem last recorded. Before any
     * page is primary, nothing is forwarded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        pagerAdapter?.currentFragment?.setUserVisibleHint(isVisibleToUser)
    }

    class TrendPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(fm) {

        var currentFragment: Fragment? = null

        override fun getCount(): Int = tabTitles.size

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return when (position) {
                0 -> SubNewStock()
                1 -> SmtTarget()
                2 -> OtherStockFxtsPageFragment()
                else -> androidx.fragment.app.Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        /**
         * ViewPager calls this when the current page settles. Here obj is the Fragment that
         * instantiateItem returned from getItem, so the cast holds.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            currentFragment = obj as Fragment
        }
    }

    companion object {
        /**
         * 标题不会变，所以在跳转时可以用常量
         */
        private val tabTitles = arrayOf("次新股", "融资融券标的", "风险警示及退市")

        /**
         * Does nothing once the fragment has no context. requireView relies on the loadMore click,
         * which needs the view. With no tab selected, selectedTabPosition is -1, which the
         * activity's getTabAt turns into null, leaving its first tab. Selecting the third tab here
         * sends 2, and the activity opens on Fxts.
         */
        fun openTrendActivity(fragment: OtherStockTrendFloorFragment) {
            fragment.context?.also {
                val intent = Intent(
                    it,
                    OtherStockTrendActivity::class.java
                )
                val tabLayout =
                    fragment.requireView().findViewById<TabLayout>(R.id.tabLayout)
                intent.putExtra(
                    "Tab",
                    tabLayout.selectedTabPosition
                )
                it.startActivity(intent)
            }
        }
    }

    /**
     * Same list code and columns as the activity's SubNewStock, but built on
     * TrendRankFixListFragment.
     */
    class SubNewStock : TrendRankFixListFragment(
        "20022",
        arrayOf(
            QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF
        ), QuoteField.ZDF
    )

    class SmtTarget : TrendRankFixListFragment(
        "20001",
        arrayOf(
            QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF
        ), QuoteField.ZDF
    )
}
