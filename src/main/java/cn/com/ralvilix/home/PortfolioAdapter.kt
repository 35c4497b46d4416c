/*
 * Displays a fixed list of portfolio entries as cards in a RecyclerView and forwards card clicks
 * to a PortfolioClickListener. Each bind writes the row's fields into the card's TextViews and
 * stores the row on its holder, so a later click can report both the layout position and the bound
 * item. How the stock line is built depends on the maskStockCode flag passed in at construction.
 */
package cn.com.ralvilix.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.ralvilix.home.data.PovRequest
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.ThrottledClickListener
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView

/**
 * The list is only read by index here, so a changed list needs a new adapter or an explicit notify
 * call.
 */
class PortfolioAdapter(
        private val mData: List<PovRequest.PovZuheItem>,
        private val maskStockCode: Boolean,
        private val mListener: PortfolioClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.home_talent_portfolio_card,
                parent,
                false
            )
        return PortfolioViewHolder(itemView, mListener)
    }

    /**
     * Every field is rewritten on each bind because holders are recycled and would otherwise still
     * show the previous row's text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PortfolioViewHolder).run {
            val item = mData[position]
            this.item = item
            containerView.findViewById<TextView>(R.id.pfname).text = item.zName

            containerView.findViewById<TextView>(R.id.consultantName).text = item.displayUcName
            containerView.findViewById<TextView>(R.id.v1).setSpannableText(item.value1)
            containerView.findViewById<TextView>(R.id.v2).setSpannableText(item.value2)
            containerView.findViewById<TextView>(R.id.d1).text = item.value1Title
            containerView.findViewById<TextView>(R.id.d2).text = item.value2Title

            containerView.findViewById<TextView>(R.id.time).text = item.zDate

            containerView.findViewById<TextView>(R.id.operation).setSpannableText(item.act)

            if (!maskStockCode) {
                // For code "600519" (six characters) the last three are replaced, giving "600***";
                // a code of three or fewer characters, such as "123", is shown unchanged.
                val code = item.code
                // Hide the last three digits of the stock code
                containerView.findViewById<TextView>(R.id.stockNameCode).text = if (code.length >= 4) code.replaceRange(code.length - 3, code.length, "***") else code
            }
            else {
                containerView.findViewById<TextView>(R.id.stockNameCode).text = item.name + " " + item.code
            }
        }
    }

    override fun getItemCount() = mData.size

    interface PortfolioClickListener {
        fun onItemClick(position: Int, item: PovRequest.PovZuheItem)
    }

    class PortfolioViewHolder(val containerView: View, private val listener: PortfolioClickListener)
        : RecyclerView.ViewHolder(containerView), View.OnClickListener {

        /**
         * Set in onBindViewHolder; a click on a holder that was never bound would throw, because
         * the lateinit would still be uninitialised.
         */
        lateinit var item: PovRequest.PovZuheItem

        init {
            itemView.setOnClickListener(ThrottledClickListener(this))
        }

        override fun onClick(v: View) {
            // layoutPosition is zero-based, so the first card reports 0.
            listener.onItemClick(layoutPosition, item)
        }
    }
}
