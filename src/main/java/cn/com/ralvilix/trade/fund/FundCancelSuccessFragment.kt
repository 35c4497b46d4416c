/*
 * Inflates the cancel-order result panel, which FundOrderSuccessFragment nests into its result
 * slot when the ResultType argument is 2.
 */
package cn.com.ralvilix.trade.fund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.tradecore.R

class FundCancelSuccessFragment: BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wmp_cancel_order_success_fragment, container, false)
    }
}
