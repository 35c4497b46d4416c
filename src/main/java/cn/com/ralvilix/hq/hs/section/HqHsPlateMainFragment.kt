/*
 * Hosts the plate main page as a scrollable, pull-to-refresh column of floors built by
 * FloorFragmentFactory through a scroll-add helper. The helper is created in onViewCreated with
 * the saved state and writes into outState in onSaveInstanceState, so these two calls bracket its
 * state.
 */
package cn.com.ralvilix.hq.hs.section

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

class HqHsPlateMainFragment : Fragment() {
    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_floor_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
        scrollLoadHelper = createScrollAddHelper(this, scrollView, FloorFragmentFactory, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(FloorRefreshListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // scrollLoadHelper is lateinit and assigned only in onViewCreated, so this call relies on
        // the view having been created first.
        scrollLoadHelper.onSaveInstanceState(outState)
    }
}
