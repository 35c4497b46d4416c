/*
 * Hosts the earnings floors inside a refreshable scroll view. onViewCreated builds a scroll helper
 * from AchievFragmentFactory and the saved state, then attaches a FloorRefreshListener to the
 * refresh layout. onSaveInstanceState hands the bundle to the helper once the helper exists.
 */
package cn.com.ralvilix.hq.hs.finance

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

class FinanceMainFragment : Fragment() {

    /**
     * Set only in onViewCreated, so it is unset before the view exists.
     */
    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.hq_floor_refresh_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView returns the same view passed in here, since onCreateView has already
        // returned it.
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)

        // savedInstanceState is the bundle that onSaveInstanceState last filled, including what
        // the helper wrote, or null on first creation.
        scrollLoadHelper = createScrollAddHelper(
                this, scrollView, AchievFragmentFactory, savedInstanceState)

        val refreshLayout =
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The listener gets the fragment itself rather than the helper.
        refreshLayout.setOnRefreshListener(FloorRefreshListener(this))

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // State can be saved for a fragment whose view was never created, and reading the lateinit
        // then would throw UninitializedPropertyAccessException.
        if (::scrollLoadHelper.isInitialized) {
            scrollLoadHelper.onSaveInstanceState(outState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
