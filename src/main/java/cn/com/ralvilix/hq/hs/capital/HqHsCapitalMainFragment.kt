/*
 * Shows the capital floors built by CapitalFragmentFactory inside a pull-to-refresh scroll layout.
 * The scroll helper is created in onViewCreated from the saved bundle and writes its state back in
 * onSaveInstanceState. Refresh gestures go to a FloorRefreshListener bound to this fragment.
 */
package cn.com.ralvilix.hq.hs.capital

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

class HqHsCapitalMainFragment : Fragment() {

    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the plain inflater, unlike HsFragment, which themes its inflater first.
        return inflater.inflate(R.layout.hq_floor_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: NestedScrollView = requireView().findViewById(R.id.scrollView)
        // Created only after the view exists, because the helper needs the scroll view. The same
        // instance is used again when state is saved.
        scrollLoadHelper = createScrollAddHelper(this, recyclerView, CapitalFragmentFactory, savedInstanceState)
        (requireView().findViewById(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(FloorRefreshListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scrollLoadHelper.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
