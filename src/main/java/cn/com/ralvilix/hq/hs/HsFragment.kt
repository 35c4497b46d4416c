/*
 * Hosts the floors from FloorFragmentFactory in a NestedScrollView inside a pull-to-refresh
 * layout. The view is inflated through ThemedInflater. Once the view exists, onViewCreated builds
 * the scroll helper from the saved bundle and attaches FloorRefreshListener to the refresh layout.
 * onSaveInstanceState then lets the same helper write its state into the outgoing bundle, which is
 * the bundle the next onViewCreated receives.
 */
package cn.com.ralvilix.hq.hs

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

class HsFragment : Fragment() {
    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the inflater that ThemedInflater derives for the host activity rather than the
        // plain inflater passed in.
        return ThemedInflater.inflateWithTheme(activity, inflater).inflate(R.layout.hq_floor_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: NestedScrollView = requireView().findViewById(R.id.scrollView)
        // scrollLoadHelper is assigned only here. If onSaveInstanceState runs before the view is
        // created, the helper is skipped there.
        scrollLoadHelper = createScrollAddHelper(this, recyclerView, FloorFragmentFactory, savedInstanceState)
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(FloorRefreshListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // super runs first, so the fragment's own entries are in the bundle before the helper adds
        // its own.
        super.onSaveInstanceState(outState)
        if (::scrollLoadHelper.isInitialized) {
            scrollLoadHelper.onSaveInstanceState(outState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
