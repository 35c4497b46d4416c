/*
 * Shows the three-day rise trend screen: it inflates its layout and wires the back and search
 * icons to the listeners inherited from SearchToolBarActivity.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.os.Bundle
import android.widget.ImageView
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R

class TrendUp3DaysActivity : SearchToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(R.layout.hq_hs_trend_up_3days_activity)

        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)
    }
}
