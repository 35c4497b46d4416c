/*
 * Full-screen host for the pledge ranking list. It sets a layout with a back button and a
 * container, then places a new PledgeRankListFragment in that container.
 */
package cn.com.ralvilix.hq.pledge

import android.os.Bundle
import android.widget.ImageView

import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R

class PledgeRankListActivity : SearchToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super receives null instead of savedInstanceState, and the replace below installs a
        // fresh fragment on every creation.
        super.onCreate(null)
        setContentView(R.layout.hq_hs_pledge_rank_activity)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)

        val fragment = PledgeRankListFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss()
    }

}
