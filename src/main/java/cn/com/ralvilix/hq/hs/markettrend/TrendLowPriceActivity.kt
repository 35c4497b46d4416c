/*
 * Hosts three low-price lists, for 60, 120 and 250 days, in a ViewPager tied to a TabLayout under
 * the search toolbar. TrendPagerAdapter reads the parallel tabTitles and tabTypes arrays by
 * position. The activity is registered as the tab listener, so it bolds the text of the selected
 * tab and sets the tab being left back to normal.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R
import com.google.android.material.tabs.TabLayout

class TrendLowPriceActivity : SearchToolBarActivity(), TabLayout.OnTabSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class receives null, so no saved state is handed to it.
        super.onCreate(null)
        setContentView(R.layout.hq_hs_trend_low_price_activity)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)
        // Each side keeps up to three pages, so with three tabs every page stays alive once it has
        // been created.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.viewPager).adapter = TrendPagerAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
    }

    class TrendPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // The count comes from tabTitles, so tabTypes must be at least as long; position 2
            // maps to lowPrice250Days.
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            // The !! throws if createFragment returns null for a type.
            return tabTypes[position].createFragment()!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }

    companion object {
        private val tabTitles = arrayOf("创60日新低", "创120日新低", "创250日新低")
        private val tabTypes = arrayOf(TrendType.lowPrice60Days, TrendType.lowPrice120Days, TrendType.lowPrice250Days)

        /**
         * Finds the label as child 1 of the tab's view. If the view is not a ViewGroup or that
         * child is not a TextView, the call does nothing.
         */
        private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
            val vg = tab.view as? ViewGroup
            val textView = vg?.getChildAt(1) as? TextView
            textView?.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        updateTabStyle(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        updateTabStyle(tab, true)
    }
}
