/*
 * Shows three ranked stock lists under swipeable tabs, opening on the tab index sent in the "Tab"
 * intent extra. onCreate binds the TabLayout to a ViewPager backed by TrendPagerAdapter, so the
 * tab titles and the pages both come from the adapter, and then selects the requested tab. Later
 * tab events only toggle bold label text. The pages are nested fragment classes that differ only
 * in their constructor arguments.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.hs.rank.HqRankListFragment
import cn.com.ralvilix.hq.hs.rank.TrendRankListFragment
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.Exchange
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager

class OtherStockTrendActivity : SearchToolBarActivity(), TabLayout.OnTabSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means the superclass chain receives no saved
        // state, so the screen is rebuilt from the intent each time.
        super.onCreate(null)

        setContentView(R.layout.hq_hs_trend_other_stock_activity)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)

        findViewById<ViewPager>(R.id.viewPager).adapter = TrendPagerAdapter(
            supportFragmentManager
        )
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        // Defaults to 0. An index outside 0..2 makes getTabAt return null, and the safe call then
        // leaves the first tab selected.
        val tab = intent.getIntExtra("Tab", 0)
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(
            tab
        )?.select()

        // Registered after the initial select, so that first selection does not pass through
        // setTabTextBold.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)

    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        setTabTextBold(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        setTabTextBold(tab, true)
    }

    /**
     * Expects the label TextView at child index 1 of the tab view. If either cast fails, the safe
     * calls make this do nothing.
     */
    private fun setTabTextBold(tab: TabLayout.Tab, bold: Boolean) {
        val tabsLayout = tab.view as? ViewGroup
        val childView = tabsLayout?.getChildAt(1) as? TextView
        childView?.setTypeface(null, if(bold) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Unlike the other two pages, this one takes the exchange's stock ids filtered by two board
     * codes joined with "|".
     */
    class Fxts : HqRankListFragment(
        Exchange.getStockIds(), MarketBoard.FXJS.code + "|" + MarketBoard.TSZL.code,
        arrayOf(QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF),
        QuoteField.ZDF
    )

    class SubNewStock : TrendRankListFragment(
        "20022",
        arrayOf(
            QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF
        ), QuoteField.ZDF
    )

    class SmtTarget : TrendRankListFragment(
        "20001",
        arrayOf(
            QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF
        ), QuoteField.ZDF
    )

    class TrendPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(fm) {

        override fun getCount(): Int = tabTitles.size

        /**
         * Positions must follow the order of tabTitles. With three titles, the else branch is
         * never reached.
         */
        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            return when (position) {
                0 -> SubNewStock()
                1 -> SmtTarget()
                2 -> Fxts()
                else -> androidx.fragment.app.Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }

    companion object {
        /**
         * 标题不会变，所以在跳转时可以用常量
         */
        private val tabTitles = arrayOf("次新股", "融资融券标的", "风险警示及退市")
    }
}
