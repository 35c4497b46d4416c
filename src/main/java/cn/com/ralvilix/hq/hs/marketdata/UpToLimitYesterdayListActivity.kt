/*
 * Opens a screen with a back button, a search button and one TrendRankListFragment. The start
 * extra "WithSubNew" selects between two fragment subclasses. Both subclasses show the same three
 * columns, sorted by ZDF, and differ only in the code string passed to the base class.
 */
package cn.com.ralvilix.hq.hs.marketdata

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.hs.rank.TrendRankListFragment
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField

class UpToLimitYesterdayListActivity : SearchToolBarActivity() {
    companion object {
        @JvmStatic
        fun start(contex: Context, needSubNew: Boolean) {
            contex.startActivity(Intent(contex, UpToLimitYesterdayListActivity::class.java).apply {
                putExtra("WithSubNew", needSubNew)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null discards any saved state, so old fragments are not restored. Each onCreate
        // then adds exactly one fresh fragment to the container.
        super.onCreate(null)
        setContentView(R.layout.hq_hs_up_to_limit_yesterday_list_activity)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)

        // A missing extra defaults to false, which selects NoSubNew.
        val fragment: TrendRankListFragment = if (intent.getBooleanExtra("WithSubNew", false)) WithSubNew() else NoSubNew()
        supportFragmentManager.beginTransaction().apply {
            add(R.id.container, fragment)
            commitAllowingStateLoss()
        }
    }

    class WithSubNew: TrendRankListFragment("20021", arrayOf(QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF), QuoteField.ZDF)

    class NoSubNew: TrendRankListFragment("20030", arrayOf(QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF), QuoteField.ZDF)
}
