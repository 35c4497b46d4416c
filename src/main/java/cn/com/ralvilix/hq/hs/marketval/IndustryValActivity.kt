/*
 * Shows IndustryValListFragment under a custom header whose back and search icons use the base
 * activity's listeners. The activity's intent extras become the fragment's arguments.
 */
package cn.com.ralvilix.hq.hs.marketval

import android.os.Bundle
import android.widget.ImageView
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R

class IndustryValActivity : SearchToolBarActivity() {
    override fun onCreate(bundle: Bundle?) {
        // Passing null means the base class restores no saved state, and the fragment below is
        // added on every onCreate.
        super.onCreate(null)
        setContentView(R.layout.hq_hs_industry_val_activity)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)

        supportFragmentManager.beginTransaction().run {
            add(R.id.container, IndustryValListFragment().apply {
                arguments = intent.extras
            })
            commitAllowingStateLoss()
        }
    }

    companion object
}
