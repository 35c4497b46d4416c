/*
 * Shows a vertically scrolling stack of market-data floor fragments under a pull-to-refresh
 * layout. MarketDataFragmentFactory supplies each floor by position, and createScrollAddHelper
 * places the floors into the scroll view. onViewCreated creates the helper and attaches
 * FloorRefreshListener to the refresh gesture. The helper's state is saved together with the
 * fragment's own state.
 */
package cn.com.ralvilix.hq.hs.marketdata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.util.FloorRefreshListener
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper
import cn.com.ralvilix.hq.util.createScrollAddHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HqHsMarketDataMainFragment : Fragment() {

    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This needs onViewCreated to have run first, because the helper is set only there.
        scrollLoadHelper.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.hq_floor_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
        // savedInstanceState is passed on so that the helper can restore what it wrote in
        // onSaveInstanceState.
        scrollLoadHelper = createScrollAddHelper(this, scrollView, MarketDataFragmentFactory, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
            FloorRefreshListener(
                this
            )
        )
    }
}
