/*
 * Hosts a scrollable, pull-to-refresh stack of floors built by MarketValFragmentFactory for one
 * valuation type. onViewCreated builds the factory from the current visibility hint and sets its
 * sortField from the ValuationType argument. It then hands the factory, the scroll view and any
 * saved state to createScrollAddHelper. Later visibility changes and state saves are forwarded to
 * that helper, which stays null until onViewCreated has run.
 */
package cn.com.ralvilix.hq.hs.marketval

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.util.FloorRefreshListener
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper
import cn.com.ralvilix.hq.util.createScrollAddHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

open class HqHsMarketValMainFragment : BaseFragment() {
    private var scrollHelper: ScrollAddFragmentHelper? = null

    private lateinit var factory: MarketValFragmentFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_floor_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        factory = MarketValFragmentFactory(userVisibleHint)
        // The cast throws if the arguments have no ValuationType under typeKey.
        factory.sortField = arguments?.getSerializable(typeKey) as ValuationType
        requireView().run {
            scrollHelper = createScrollAddHelper(this@HqHsMarketValMainFragment, findViewById<NestedScrollView>(R.id.scrollView), factory, savedInstanceState)
            // The refresh listener receives this fragment rather than the helper.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(FloorRefreshListener(this@HqHsMarketValMainFragment))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before resume the helper is left alone; the factory keeps the hint it was given at view
        // creation.
        if (!isResumed) return
        scrollHelper?.run {
            mUserVisibleHint = isVisibleToUser
            updateVisibleFloors()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scrollHelper?.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Because typeKey is a var, the code that writes the arguments and the code that reads
         * them here must see the same value.
         */
        var typeKey = "FIELD"
    }
}
