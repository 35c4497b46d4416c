/*
 * Feeds a RecyclerView of trend rows from TrendListViewModel. Each row pairs a quote map with a
 * stock record, which fill the name and code cells plus one right-aligned TextView per TrendField.
 * Every row's horizontal scroll view joins a shared ScrollSync when created and is resynced on
 * each bind, so recycled rows open at the same offset as the others. Clicks on the name area or
 * the field row pass the currently bound quote map to onClick.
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
import cn.com.ralvilix.widget.ScrollSync
import cn.com.ralvilix.widget.SyncedHorizontalScrollView
import cn.com.ralvilix.widget.ThrottledClickListener


import java.util.ArrayList
import java.util.EnumMap

internal class TrendListAdapter(
    private val model: TrendListViewModel,
    private val scrollManager: ScrollSync,
    private val onClick: (EnumMap<QuoteField, Any>) -> Unit
) : RecyclerView.Adapter<TrendListAdapter.ViewHolder>() {

    init {
        // Ids come from getItemId, which returns the position itself.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = model.getItem(position)
        val hqRow = row.first
        val stock = row.second
        // Stored for the click listener, which reads it at click time instead of capturing it
        // here.
        holder.boundRow = hqRow
        holder.containerView.findViewById<TextView>(R.id.stockCode).text = stock?.code
        holder.containerView.findViewById<AutoResizeTextView>(R.id.stockName).text =
            hqRow?.get(QuoteField.NAME)?.toString()
        // fieldViews was built from this same fields array in onCreateViewHolder, so each index
        // pairs a column with its view.
        holder.fields.forEachIndexed { index, field ->
            if (field.hqField != null) {
                if (hqRow != null)
                    holder.fieldViews[index].setTextAndColor(hqRow as EnumMap<QuoteField, Any?>,
                        field.hqField,
                        holder.textColor
                    )
                else holder.fieldViews[index].text = null
            } else {
                holder.fieldViews[index].apply {
                    // The stock value is looked up by the field's name and then formatted. A
                    // missing stock or value leaves the cell empty.
                    text = stock?.get(field.getName())?.let { field.formatValue(context, it) }
                    setTextColor(holder.textColor)
                }
            }
        }
        scrollManager.syncScrollPosition(holder.containerView.findViewById(R.id.scrollView))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.hq_rank_list_item, parent, false)
        // The column list is read once per holder, so existing holders' views do not reflect a
        // later change to model.fields.
        val fields = model.fields
        val viewHolder = ViewHolder(view, fields, onClick)
        scrollManager.addScrollView(viewHolder.containerView.findViewById(R.id.scrollView))
        viewHolder.containerView.findViewById<SyncedHorizontalScrollView>(R.id.scrollView)
            .setScrollListener(scrollManager)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return model.count
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(
        val containerView: View,
        val fields: Array<TrendField>,
        onClick: (EnumMap<QuoteField, Any>) -> Unit
    ) : RecyclerView.ViewHolder(containerView) {
        /**
         * Resolved once per holder from the theme. It is applied to every non-quote cell and
         * passed to setTextAndColor.
         */
        val textColor = ThemeUtils.getAttrColor(containerView.context, R.attr.global_text_color_primary)
        var boundRow: EnumMap<QuoteField, Any>? = null
        val fieldViews: List<TextView>

        init {
            // One throttled listener serves both click targets, and nothing is sent while no row
            // is bound.
            val listener = ThrottledClickListener(View.OnClickListener {
                boundRow?.let(onClick::invoke)
            })
            containerView.findViewById<LinearLayout>(R.id.namecode).setOnClickListener(listener)
            containerView.findViewById<LinearLayout>(R.id.srow).setOnClickListener(listener)
            val textSize =
                containerView.context.resources.getDimension(R.dimen.global_textsize_title)
            val views = ArrayList<TextView>(fields.size)
            for (field in fields) {
                TextView(containerView.context).apply view@{
                    // Each column's width is its widthRes converted to pixels, and it fills the
                    // row height.
                    layoutParams = LinearLayout.LayoutParams(
                        containerView.context.resources.getDimensionPixelSize(field.widthRes),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    containerView.findViewById<LinearLayout>(R.id.srow).addView(this)
                    views.add(this)
                }
            }
            fieldViews = views
        }
    }
}
