/*
 * Hosts three tab pages of new-high stock lists for 60, 120 and 250 days, each page a fragment
 * made by TrendType.createFragment. The ViewPager gets its adapter first, then TabLayout is bound
 * to it to take the page titles. The activity registers itself as the tab listener so it can bold
 * the selected tab's title. The companion arrays are paired by index, so titles and tabs must stay
 * in the same order and length.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R
import com.google.android.material.tabs.TabLayout

class TrendHighPriceActivity: SearchToolBarActivity(), TabLayout.OnTabSelectedListener {
    companion object {
        val titles = arrayOf("创60日新高", "创120日新高", "创250日新高")
        val tabs = arrayOf(TrendType.highPrice60Days, TrendType.highPrice120Days, TrendType.highPrice250Days)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(R.layout.hq_hs_trend_high_price_activity)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)

        findViewById<ViewPager>(R.id.viewPager).apply {
            // With only three pages, a limit of 3 keeps every page alive instead of recreating it
            // on swipe.
            offscreenPageLimit = 3
            adapter = HighPricePagerAdapter(supportFragmentManager)
        }
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        setTabBold(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        setTabBold(tab, true)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    // The tab's title text view is the second child of its TabView
    private fun setTabBold(tab: TabLayout.Tab, isBold: Boolean) {
        (tab.view as? ViewGroup)?.getChildAt(1)?.let {
            (it as? TextView)?.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    class HighPricePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // The page count comes from titles while getItem indexes tabs, so both arrays must be
            // the same length.
            return titles.size
        }

        override fun getItem(position: Int): Fragment {
            // Throws if createFragment returns null for a trend type.
            return tabs[position].createFragment()!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
