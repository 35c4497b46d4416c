/*
 * A floor that only inflates its footer layout; refresh does nothing.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.market.R

class HqHsMarketTrendDetailFooterFragment : BaseFloorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.hq_hs_market_trend_detail_footer_fragment, container, false)
    }

    override fun refresh() {
    }
}
