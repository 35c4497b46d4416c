/*
 * Shows a floor of three entries (finance, capital and pledge), each opening its own screen
 * through a ThrottledClickListener. The floor keeps no state and uses the Fragment's own context,
 * since getContext is not overridden here. refresh is empty.
 */
package cn.com.ralvilix.hq.hs.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.ThemedInflater
import cn.com.ralvilix.hq.hs.capital.HqHsCapitalActivity
import cn.com.ralvilix.hq.hs.finance.FinanceNavigator
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.pledge.PledgeMainActivity
import cn.com.ralvilix.widget.ThrottledClickListener

class HsMainMoreFloor: BaseFloorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val themedInflater = ThemedInflater.inflateWithTheme(activity, inflater)
        return themedInflater.inflate(R.layout.hq_hs_main_more_floor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.mFinance).setOnClickListener(ThrottledClickListener(
                object: View.OnClickListener{override fun onClick(v: View?) {
                    // context may be null here and is passed to FinanceNavigator as it is.
                    FinanceNavigator.openFinance(context)
                }
        }))

        requireView().findViewById<View>(R.id.mCapitalStock).setOnClickListener(ThrottledClickListener(object: View.OnClickListener{override fun onClick(v: View?) {
            // When no context is attached, the tap is ignored.
            context?.let {
                val intent = Intent(it, HqHsCapitalActivity::class.java)
                it.startActivity(intent)
            }
        }}))

        requireView().findViewById<View>(R.id.mPledge).setOnClickListener(ThrottledClickListener(object: View.OnClickListener{override fun onClick(v: View?) {
            // Requires an attached context; otherwise the !! throws.
            val intent = Intent(context!!, PledgeMainActivity::class.java)
            context!!.startActivity(intent)
        }}))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun refresh() {

    }
}
