/*
 * A fund account selector identical to FundAccountSelectLayout except that getLayout returns the
 * OTC layout resource.
 */
package cn.com.ralvilix.trade.otc

import android.content.Context
import android.util.AttributeSet
import cn.com.ralvilix.trade.R
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout

class OtcFundAccountSelectLayout constructor(
    context: Context,
    attr: AttributeSet?
) : FundAccountSelectLayout(context, attr) {
    override fun getLayout(): Int {
        return R.layout.otc_fund_account_select_layout
    }
}
