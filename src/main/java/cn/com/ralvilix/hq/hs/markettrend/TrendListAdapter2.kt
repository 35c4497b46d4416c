/*
 * Shows each stock of the trend list as a row: a code, a name and one right-aligned column per
 * TrendField, filled from the TrendListViewModel's pair of cached quote and list row. The holder
 * builds the column views once, in the order of mModel.fields, and binding writes into them by the
 * same index, so the fields array and fieldViews must keep the same length and order. Clicking a
 * row hands its quote map to onClick, and does nothing until that quote has loaded.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.setTextAndColor
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.AutoResizeTextView
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class TrendListAdapter2(
    private val mModel: TrendListViewModel,
    private val onClick: (EnumMap<QuoteField, Any?>) -> Unit
) : RecyclerView.Adapter<TrendListAdapter2.TrendViewHolder>() {

    init {
        // Item ids are the positions themselves (see getItemId), so an id names a slot in the
        // list, not a particular stock.
        setHasStableIds(true)
    }

    class TrendViewHolder(
        val containerView: View,
        val fields: Array<TrendField>,
        onClick: (EnumMap<QuoteField, Any?>) -> Unit
    ) :
        RecyclerView.ViewHolder(containerView) {
        /**
         * Quote bound last; null while the row's quote is not cached, which makes a click do
         * nothing.
         */
        var currentItem: EnumMap<QuoteField, Any?>? = null
        val textColor: Int =
            ThemeUtils.getAttrColor(containerView.context, R.attr.global_text_color_primary)
        val fieldViews: List<TextView>

        init {
            containerView.setOnClickListener(ThrottledClickListener {
                currentItem?.let(onClick)
            })
            val titleTextSize = ThemeUtils.getDimension(
                containerView.context,
                R.dimen.global_textsize_title
            )
            // Each field gets a zero-width column with weight 1, so the columns split srow's free
            // width equally, e.g. a third each for three fields.
            fieldViews = fields.map {
                val view = TextView(containerView.context)
                view.layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                view.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
                containerView.findViewById<LinearLayout>(R.id.srow).addView(view)
                view
            }
        }
    }

    override fun onBindViewHolder(holder: TrendViewHolder, position: Int) {
        // item is the quote map and entry the list row; either can be null while its data is not
        // yet loaded.
        val (item, entry) = mModel.getItem(position)
        // The cast widens the value type so the map fits onClick's parameter type; it stays null
        // when no quote is cached.
        holder.currentItem = item as EnumMap<QuoteField, Any?>?
        val textCode = holder.containerView.findViewById<TextView>(R.id.stockCode)
        textCode.text = entry?.code
        val textName = holder.containerView.findViewById<AutoResizeTextView>(R.id.stockName)
        textName.text = item?.get(QuoteField.NAME)?.toString()
        // Fields with a quote field take text and colour from the quote via setTextAndColor; the
        // others show the list row's own value, formatted by the field, in the primary text
        // colour.
        holder.fields.forEachIndexed { i, field ->
            if (field.hqField != null) {
                if (item != null) {
                    holder.fieldViews[i].setTextAndColor(item as EnumMap<QuoteField, Any?>,
                        field.hqField,
                        holder.textColor
                    )
                } else {
                    // Null text clears whatever a recycled holder showed before.
                    holder.fieldViews[i].text = null
                }
            } else {
                holder.fieldViews[i].apply {
                    val value = entry?.get(field.getName())
                    // A row without this value also gets null text, so stale text from a recycled
                    // holder is cleared.
                    text = if (entry == null || value == null) {
                        null
                    } else {
                        field.formatValue(context, value)
                    }
                    setTextColor(holder.textColor)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TrendViewHolder(
            inflater.inflate(R.layout.hq_hs_namecode_c3_list_item, parent, false),
            mModel.fields,
            onClick
        )
    }

    override fun getItemCount(): Int = mModel.count

    override fun getItemId(position: Int): Long = position.toLong()
}
