/*
 * Binds each fund item to a card view. The showV2 flag picks which fields are shown: signed-in
 * cards show v2 and v2Title, the others show v2Shadow and v2TitleShadow, and the matching title
 * view is shown while the other is hidden. Each card gets a minimum width equal to the parent's
 * inner width divided by the item count, so the cards split the row evenly. Clicks go through the
 * holder, which passes the last bound item to the listener.
 */
package cn.com.ralvilix.talent.fund

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.talent.R
import cn.com.ralvilix.talent.fund.data.FundRequest.FundItem
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.AutoResizeTextView
import cn.com.ralvilix.widget.ThrottledClickListener

class FundCardAdapter(private val mData: List<FundItem>, private val showV2: Boolean, private val mListener: (FundItem) -> Unit) : RecyclerView.Adapter<FundCardAdapter.FundCardViewHolder>() {

    override fun onBindViewHolder(holder: FundCardViewHolder, position: Int) {
        val item = mData[position]
        // Stored so that a click reports the item this card shows.
        holder.boundFund = item
        holder.containerView.findViewById<View>(R.id.colorBar).setBackgroundColor(item.labelColor)
        if (showV2) {
            holder.containerView.findViewById<AutoResizeTextView>(R.id.v2).text = item.v2
            holder.containerView.findViewById<TextView>(R.id.v2title).text = item.v2Title
            holder.containerView.findViewById<TextView>(R.id.v2title).visibility = View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.v2titleShadow).visibility = View.GONE

        } else {
            holder.containerView.findViewById<AutoResizeTextView>(R.id.v2).text = item.v2Shadow
            holder.containerView.findViewById<TextView>(R.id.v2title).visibility = View.GONE
            holder.containerView.findViewById<TextView>(R.id.v2titleShadow).visibility = View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.v2titleShadow).text = item.v2TitleShadow
        }

        holder.containerView.findViewById<AutoResizeTextView>(R.id.v1).setSpannableText(item.v1)
        holder.containerView.findViewById<AutoResizeTextView>(R.id.v1title).text = item.v1Title

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FundCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.financial_fund_card, parent, false).apply {
                // For example, a 1080-pixel parent with 20 pixels of padding on each side and 4
                // items gives each card a minimum width of (1080 - 20 - 20) / 4 = 260.
                minimumWidth = (parent.width - parent.paddingLeft - parent.paddingRight) / itemCount
            }, mListener)


    override fun getItemCount() = mData.size


    class FundCardViewHolder(val containerView: View, private val listener: (FundItem) -> Unit) : RecyclerView.ViewHolder(containerView), View.OnClickListener {
        var boundFund: FundItem? = null

        init {
            // Each holder is used for one position only, so the stored boundFund never changes to
            // a different item.
            setIsRecyclable(false)
            containerView.setOnClickListener(ThrottledClickListener(this))
        }

        override fun onClick(v: View) {
            // Null before the first bind, so a click at that point does nothing.
            boundFund?.let {
                listener(it)
            }
        }
    }
}
