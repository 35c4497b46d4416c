/*
 * Shows stock rankings in five tabs, each backed by its own HqRankListFragment subclass that ranks
 * by one quote field. The intent's Tab extra picks the starting tab by looking it up in tabTypes.
 * The OrderType extra reaches only the first fragment shown. Selecting another tab clears it,
 * builds the fragment for that position and swaps it into the container. tabNames, tabTypes,
 * createFragment and the nested subclasses are matched by position, so all four must keep the same
 * order.
 */
package cn.com.ralvilix.hq.hs.rank

import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.Exchange
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import com.google.android.material.tabs.TabLayout

class HqRankListActivity : SearchToolBarActivity(), TabLayout.OnTabSelectedListener {
    private var orderType = null as SortDirection?
    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass receives no saved state here, so it has nothing to restore from.
        super.onCreate(null)
        setContentView(R.layout.hq_hs_rank_activity)
        // Example: a Tab extra of M5ZDF maps to index 2; a field not in tabTypes gives -1, and a
        // missing or non-QuoteField extra gives null, both ending at tab 0.
        val tabType = (intent.getSerializableExtra("Tab") as? QuoteField)
                ?.let { tabTypes.indexOf(it) }
                ?.let { if (it < 0) 0 else it }
                ?: 0
        orderType = intent.getSerializableExtra("OrderType") as? SortDirection
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        for (i in tabNames) {
            val tab = tabLayout.newTab()
            tab.text = i
            tabLayout.addTab(tab)
        }

        // The first addTab already selected tab 0, so this matters only for other indices; the
        // fragment is shown directly because no listener is attached yet.
        tabLayout.getTabAt(tabType)?.select()
        showFragment(tabType)

        // Registered last, so the setup selection above neither clears orderType nor replaces the
        // fragment a second time.
        tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * Reselecting the current tab keeps the fragment it already shows.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        setTabTextBold(tab, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        setTabTextBold(tab, true)
        // The sort direction from the intent applies only to the tab shown at start.
        orderType = null
        showFragment(tab.position)
    }

    private fun setTabTextBold(
            tab: TabLayout.Tab,
            boolean: Boolean
    ) {
        // Expects the second child of the tab view to be its label; if the view is built
        // differently, a cast yields null and nothing changes.
        val tabView = tab.view as? ViewGroup
        val tabContainer = tabView?.getChildAt(1)
        val tabText = tabContainer as? TextView
        tabText?.setTypeface(null, if (boolean) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun showFragment(pos: Int) {
        val fragment = createFragment(pos)
        if (fragment != null) {
            // Without an orderType the fragment gets no arguments at all.
            orderType?.let {
                fragment.arguments = bundleOf("OrderType" to orderType)
            }
            // replace drops whichever fragment the container held before.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        }
    }

    companion object {
        private val tabNames = arrayOf(
                "涨跌幅",
                "换手率",
                "涨跌速",
                "成交量",
                "振幅"
        )
        /**
         * Same order as tabNames; indexOf on this array turns the Tab extra into a position.
         */
        private val tabTypes = arrayOf(
                QuoteField.ZDF,
                QuoteField.HSL,
                QuoteField.M5ZDF,
                QuoteField.CJSL,
                QuoteField.ZHF
        )

        /**
         * The !! throws while the companion is first initialised if getStockIds returns null,
         * which would stop the activity from opening.
         */
        val defaultSort: String = Exchange.getStockIds()!!
        /**
         * Every subclass below receives defaultSort and this key unchanged as its first two
         * arguments.
         */
        val rankKey: String = "${MarketBoard.A.code}|${MarketBoard.CYB.code}"

        /**
         * Indices outside 0 to 4 return null, and showFragment then leaves the container as it is.
         */
        fun createFragment(index: Int): HqRankListFragment? {
            return when (index) {
                0 -> Zdf()
                1 -> Hsl()
                2 -> M5zdf()
                3 -> Cjsl()
                4 -> Zhf()
                else -> null
            }
        }
    }

    /**
     * Each subclass passes its ranking field last, matching tabTypes at the same position, and
     * lists it among the columns right after ZJCJ and ZDF; here it is ZDF itself.
     */
    class Zdf : HqRankListFragment(
            defaultSort,
            rankKey,
            arrayOf(
                    QuoteField.ZJCJ,
                    QuoteField.ZDF,
                    QuoteField.ZHD,
                    QuoteField.HSL,
                    QuoteField.M5ZDF,
                    QuoteField.ZHF,
                    QuoteField.CJSL),
            QuoteField.ZDF
    )

    class Hsl : HqRankListFragment(
            defaultSort,
            rankKey,
            arrayOf(
                    QuoteField.ZJCJ,
                    QuoteField.ZDF,
                    QuoteField.HSL,
                    QuoteField.ZHD,
                    QuoteField.M5ZDF,
                    QuoteField.ZHF,
                    QuoteField.CJSL),
            QuoteField.HSL
    )

    class M5zdf : HqRankListFragment(
            defaultSort,
            rankKey,
            arrayOf(
                    QuoteField.ZJCJ,
                    QuoteField.ZDF,
                    QuoteField.M5ZDF,
                    QuoteField.ZHD,
                    QuoteField.HSL,
                    QuoteField.ZHF,
                    QuoteField.CJSL),
            QuoteField.M5ZDF
    )

    class Cjsl : HqRankListFragment(
            defaultSort,
            rankKey,
            arrayOf(
                    QuoteField.ZJCJ,
                    QuoteField.ZDF,
                    QuoteField.CJSL,
                    QuoteField.ZHD,
                    QuoteField.HSL,
                    QuoteField.M5ZDF,
                    QuoteField.ZHF),
            QuoteField.CJSL
    )

    /**
     * Fifth tab, position 4, ranking by ZHF.
     */
    class Zhf : HqRankListFragment(
            defaultSort,
            rankKey,
            arrayOf(
                    QuoteField.ZJCJ,
                    QuoteField.ZDF,
                    QuoteField.ZHF,
                    QuoteField.ZHD,
                    QuoteField.HSL,
                    QuoteField.M5ZDF,
                    QuoteField.CJSL),
            QuoteField.ZHF
    )
}
