/*
 * Shows the pledge detail page as stacked floors inside a pull-to-refresh scroll view.
 * onCreateView inflates the shared floor layout with the theme applied. onViewCreated passes the
 * scroll view and a PledgeDetailPageProvider, built from the stock code and exchange id arguments,
 * to a scroll-add helper that restores itself from saved state. The helper must exist before
 * onSaveInstanceState forwards to it.
 */
package cn.com.ralvilix.hq.pledge.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.hs.ThemedInflater
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.util.FloorRefreshListener
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper
import cn.com.ralvilix.hq.util.createScrollAddHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PledgeDetailFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated; it is unset until then.
     */
    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ThemedInflater.inflateWithTheme(activity, inflater)
            .inflate(R.layout.hq_floor_refresh_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scrollView: NestedScrollView = requireView().findViewById(R.id.scrollView)
        // Missing arguments are passed on as null.
        scrollLoadHelper = createScrollAddHelper(
            this,
            scrollView,
            PledgeDetailPageProvider(
                arguments?.getString("stock_code"),
                arguments?.getString("stock_exchid")
            ),
            savedInstanceState
        )

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(FloorRefreshListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Requires onViewCreated to have run, since the lateinit helper is otherwise
        // uninitialized.
        scrollLoadHelper.onSaveInstanceState(outState)
    }
}
