/*
 * Binds pledge ranking rows to a RecyclerView, where each row is an EnumMap from PledgeRankField
 * to a value. The adapter inflates a name/code item layout, and the holder appends one
 * auto-sizing, right-aligned TextView per entry of fields to the layout's srow container. Binding
 * writes the code, the name and each field's value in fields order. A click passes the bound row's
 * map to onClick.
 */
package cn.com.ralvilix.hq.pledge

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.pledge.data.PledgeRankField
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.AutoResizeTextView
import cn.com.ralvilix.widget.ThrottledClickListener


import java.util.EnumMap

/**
 * model is stored as given rather than copied, so rows its owner appends show up after
 * notifyDataSetChanged without a new adapter.
 */
class PledgeRankListAdapter(private val fields: Array<PledgeRankField>,
                            private val model: List<EnumMap<PledgeRankField, Any?>>,
                            private val onClick: (EnumMap<PledgeRankField, Any?>) -> Unit)
    : RecyclerView.Adapter<PledgeRankListAdapter.PledgeRankViewHolder>() {
    init {
        setHasStableIds(true)
    }

    class PledgeRankViewHolder(val containerView: View,
                               val fields: Array<PledgeRankField>,
                               private val onClick: (EnumMap<PledgeRankField, Any?>) -> Unit)
        : RecyclerView.ViewHolder(containerView) {

        /**
         * Reassigned on every bind so the single click listener reports whichever row the holder
         * currently shows. It is null before the first bind, so early clicks do nothing.
         */
        var boundItem: EnumMap<PledgeRankField, Any?>? = null
        private val risingColor = ThemeUtils.resolveColor(containerView.context, R.attr.global_stock_color_zd_red)
        private val normalColor = ThemeUtils.resolveColor(containerView.context, R.attr.global_text_color_primary)

        val valueViews: List<TextView>

        init {
            containerView.setOnClickListener(ThrottledClickListener {
                boundItem?.let(onClick)
            })

            val titleSize = containerView.context.resources.getDimensionPixelSize(R.dimen.global_textsize_title)

            // Zero width with weight 1 makes the value columns split srow's remaining width
            // equally. Text autosizes from 10 up to the title dimension in steps of 1, in pixels
            // (unit 0).
            fun createTextView(field: PledgeRankField) =
                AppCompatTextView(containerView.context).apply {
                    layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f)
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

                    maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, titleSize, 1, 0)

                    // Only the Ratio column uses the rising color; every other column uses the
                    // primary text color.
                    val color = if (field == PledgeRankField.Ratio)
                        risingColor
                    else
                        normalColor
                    setTextColor(color)

                    containerView.findViewById<LinearLayout>(R.id.srow).addView(this)
                }

            // Views are created and added to srow in the same order as fields, so valueViews[i]
            // always displays fields[i] in onBindViewHolder.
            valueViews = fields.fold(mutableListOf()) { acc, field ->
                acc.add(createTextView(field))
                acc
            }
        }
    }

    override fun onBindViewHolder(holder: PledgeRankViewHolder, position: Int) {
        val item = model[position]
        holder.boundItem = item

        val stockCode = holder.containerView.findViewById<TextView>(R.id.stockCode)
        stockCode.text = item[PledgeRankField.StockCode]?.toString()

        val stockName = holder.containerView.findViewById<AutoResizeTextView>(R.id.stockName)
        stockName.text = item[PledgeRankField.StockName]?.toString()

        // A missing value sets null text, which clears whatever the recycled view showed before.
        holder.fields.forEachIndexed { index, field ->
            holder.valueViews[index].text = item[field]?.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PledgeRankViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.hq_hs_namecode_c3_list_item, parent, false)

        return PledgeRankViewHolder(view, fields, onClick)
    }

    override fun getItemCount() = model.size

    /**
     * Ids are positions, so they stay tied to the same row only while rows are appended and never
     * reordered. When the sort changes, the fragment empties the list and notifies before
     * reloading.
     */
    override fun getItemId(position: Int) = position.toLong()

}
