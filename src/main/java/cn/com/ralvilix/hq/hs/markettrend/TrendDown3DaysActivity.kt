/*
 * Displays a screen built entirely from its layout. Beyond inflating it, the code only hooks the
 * back and search buttons to SearchToolBarActivity's listeners.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.os.Bundle
import android.widget.ImageView
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.market.R

class TrendDown3DaysActivity : SearchToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        setContentView(R.layout.hq_hs_trend_down_3days_activity)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)
        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)
    }

}
