/*
 * Hosts the pledge page by inflating a layout that holds a NestedScrollView. That view,
 * PledgeFloorFactory and any saved state are handed to createScrollAddHelper, which is responsible
 * for the floors. The helper is built in onViewCreated, and its state is written out in
 * onSaveInstanceState, so the same Bundle carries it across recreation.
 */
package cn.com.ralvilix.hq.pledge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView

import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.util.ScrollAddFragmentHelper
import cn.com.ralvilix.hq.util.createScrollAddHelper

class PledgeFragment : BaseFragment() {
    private lateinit var scrollLoadHelper: ScrollAddFragmentHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_pledge_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
        // The restored Bundle goes to the helper together with the factory that tells it how many
        // floors to build.
        scrollLoadHelper = createScrollAddHelper(this, scrollView, PledgeFloorFactory, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // This relies on onViewCreated having run first, because reading the lateinit helper
        // before it is assigned throws UninitializedPropertyAccessException.
        scrollLoadHelper.onSaveInstanceState(outState)
    }

}
