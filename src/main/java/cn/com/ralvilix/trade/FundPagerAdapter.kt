/*
 * Builds one ViewPager page per fund from the FundItem field maps. Each page shows the account's
 * name and masked id, the fund's currency and four formatted amounts. With a null or empty list, a
 * single placeholder page of dashes is shown instead, which is why getCount never returns less
 * than one. Pages are inflated fresh in instantiateItem, returned as their own key object, and
 * removed again in destroyItem.
 */
package cn.com.ralvilix.trade

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import cn.com.ralvilix.model.account.AccountInfo
import cn.com.ralvilix.model.trade.data.TradeField
import cn.com.ralvilix.util.TradeTextUtils
import cn.com.ralvilix.widget.AutoResizeTextView
import java.text.DecimalFormat

class FundPagerAdapter(private val context: Context, private val funds: List<FundItem>?,
                       private val accountInfo: AccountInfo?) : PagerAdapter() {

    constructor(context: Context) : this(context, null, null)

    var pageListener: PageListener? = null

    override fun getCount(): Int {
        // Never below 1: null or empty funds yield one placeholder page, otherwise there is one
        // page per fund.
        return if (funds == null) {
            1
        } else {
            funds.size.coerceAtLeast(1)
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated view itself as the key, so an identity comparison
        // is enough.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.trade_account_summary_fund_page, container, false)
        val holder = FundPageHolder(view)

        if (funds == null || funds.isEmpty())
        {
            holder.containerView.findViewById<TextView>(R.id.fundName).text = ""
            holder.containerView.findViewById<TextView>(R.id.moneyType).text = ""
            holder.containerView.findViewById<AutoResizeTextView>(R.id.totalAssets).text = "--"
            holder.containerView.findViewById<AutoResizeTextView>(R.id.marketValue).text = "--"
            holder.containerView.findViewById<AutoResizeTextView>(R.id.profit).text = "--"
            holder.containerView.findViewById<AutoResizeTextView>(R.id.moneyAval).text = "--"
        }
        else
        {
            // position is in range here because getCount equals funds.size when the list is
            // non-empty.
            val fundItem = funds[position]

            val fundName = holder.containerView.findViewById<TextView>(R.id.fundName)
            fundName.text = accountInfo?.custName
            val fundId = holder.containerView.findViewById<TextView>(R.id.fundId)
            fundId.text = "(${TradeTextUtils.maskIfEnabled(accountInfo?.custId)})"
            val moneyType = holder.containerView.findViewById<TextView>(R.id.moneyType)

            // toString on a missing entry yields "null", which, like any unknown code, falls back
            // to RMB; codes 1 and 2 map to HKD and USD.
            moneyType.text = when (fundItem.values[TradeField.YZTRANS_MONEYTYPE].toString())
            {
                "0" -> "人民币"
                "1" -> "港币"
                "2" -> "美元"
                else -> "人民币"
            }

            // For example, 1234567.8 formats as 1,234,567.80 and 0.5 formats as 0.50.
            val decimalFormat = DecimalFormat("###,##0.00")

            val totalAssets = holder.containerView.findViewById<AutoResizeTextView>(R.id.totalAssets)
            val totalAssetsStr = fundItem.values[TradeField.MARKETVALUE]?.toString() ?: ""
            // Numeric text is reformatted, non-numeric text is shown unchanged, and a missing or
            // empty value shows --.
            totalAssets.text = totalAssetsStr.toDoubleOrNull()?.let { decimalFormat.format(it) } ?: totalAssetsStr.ifEmpty { "--" }

            val marketValue = holder.containerView.findViewById<AutoResizeTextView>(R.id.marketValue)
            val marketValueStr = fundItem.values[TradeField.STKVALUE]?.toString() ?: ""
            marketValue.text = marketValueStr.toDoubleOrNull()?.let { decimalFormat.format(it) } ?: marketValueStr.ifEmpty { "--" }

            val profit = holder.containerView.findViewById<AutoResizeTextView>(R.id.profit)
            val profitStr = fundItem.values[TradeField.PROINCOME]?.toString() ?: ""
            profit.text = profitStr.toDoubleOrNull()?.let { decimalFormat.format(it) } ?: profitStr.ifEmpty { "--" }

            val moneyAval = holder.containerView.findViewById<AutoResizeTextView>(R.id.moneyAval)
            val moneyAvalStr = fundItem.values[TradeField.FUND_AVL]?.toString() ?: ""
            moneyAval.text = moneyAvalStr.toDoubleOrNull()?.let { decimalFormat.format(it) } ?: moneyAvalStr.ifEmpty { "--" }
        }
        // The view has to be added to the container before it is returned, or the pager would have
        // nothing to display for this position.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the same view that instantiateItem added.
        container.removeView(`object` as View)
    }

    interface PageListener

    class FundPageHolder(val containerView: View)
    {
        init {
            // The hint icons are hidden on every page, placeholder or not.
            containerView.findViewById<ImageView>(R.id.totalAssetsHint).visibility = View.GONE
            containerView.findViewById<ImageView>(R.id.marketValueHint).visibility = View.GONE
            containerView.findViewById<ImageView>(R.id.profitHint).visibility = View.GONE
            containerView.findViewById<ImageView>(R.id.moneyAvalHint).visibility = View.GONE
        }
    }


}
