/*
 * Fills the shared order-result layout from arguments copied from the activity's intent. It then
 * nests a second fragment chosen by ResultType: a timeline for buys and redeems, and the cancel
 * panel for cancellations. The same arguments bundle goes on to that child. A throttled link opens
 * the holdings page and closes the hosting activity.
 */
package cn.com.ralvilix.trade.fund

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.ralvilix.trade.BaseTradeFragment
import cn.com.ralvilix.tradecore.R
import cn.com.ralvilix.widget.ThrottledClickListener

abstract class FundOrderSuccessFragment: BaseTradeFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wmp_order_success_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kotlin string templates turn a missing key into the text "null". For example, CancelOp
        // "买入" and ProductName "A" give "买入 A".
        requireView().findViewById<TextView>(R.id.prdName).text =
                arguments?.let {
                    "${it.getString("CancelOp")} ${it.getString("ProductName")}"
                }
        requireView().findViewById<TextView>(R.id.amount).text = arguments?.getString("Amount")
        requireView().findViewById<TextView>(R.id.sno).text = arguments?.getString("SNO")

        // The value falls back to -1 when there are no arguments or no ResultType key.
        val resultType = arguments?.getInt("ResultType", -1) ?: -1
        val frag = when (resultType) {
            0 -> FundResultTimelineFragment()
            1 -> FundResultTimelineFragment()
            2 -> FundCancelSuccessFragment()
            else -> null
        }
        // The child gets the same bundle, so it sees the same order details.
        frag?.arguments = arguments

        // childFragmentManager ties the nested fragment's lifecycle to this fragment rather than
        // to the activity.
        childFragmentManager.beginTransaction()
                .replace(R.id.resultB, frag!!)
                .commitAllowingStateLoss()

        // Opens the user's wealth-management holdings page, then closes this screen
        requireView().findViewById<TextView>(R.id.myWmp).setOnClickListener(ThrottledClickListener(View.OnClickListener {
            activity?.let {
                with(Intent()) {
                    // The target is named by a string, so this code has no compile-time reference
                    // to that activity class.
                    setClassName(it, "cn.com.ralvilix.supermarket.SupermarketMineActivity")
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // loginType comes from BaseTradeFragment and is passed on to the holdings
                    // page.
                    putExtra("loginType", loginType)
                    // The request is started with code 4, but the hosting activity finishes right
                    // afterwards.
                    it.startActivityForResult(this, 4)
                }
            }
            activity?.finish()
        }))
    }
}
