/*
 * Binds RankData rows into RecyclerView items. Each item has a code and name area plus a
 * horizontally scrolling strip with one TextView per quote field. Every item's scroll view is
 * registered with the shared ScrollSync when it is created and aligned again when it is bound.
 * Rows that are not loaded show blank, and a click reaches onClick only when a row is bound.
 */
package cn.com.ralvilix.hq.hs.rank

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.setTextAndColor
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.ScrollSync
import cn.com.ralvilix.widget.ThrottledClickListener
import android.widget.LinearLayout
import cn.com.ralvilix.widget.SyncedHorizontalScrollView
import java.util.EnumMap

class RankListAdapter(
    private var mModel: RankData,
    private val scrollManager: ScrollSync,
    private val onClick: (row: EnumMap<QuoteField, Any>) -> Unit
) : RecyclerView.Adapter<RankListAdapter.RankViewHolder>() {

    init {
        setHasStableIds(true)
    }

    /**
     * The stable ID is the position itself, so row 5 has ID 5 whether or not its data is loaded.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return mModel.count
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        val row = mModel.getRow(position)
        holder.rowData = row
        holder.containerView.findViewById<TextView>(R.id.stockCode).text = (row?.get(QuoteField.CODE))?.toString()
        holder.containerView.findViewById<TextView>(R.id.stockName).text = (row?.get(QuoteField.NAME))?.toString()

        // Clearing every column for a missing row stops a recycled view from showing values left
        // over from another position.
        if(row == null) holder.columnViews.forEach {
            it.text = null
        } else for (i in 0 until holder.fields.size){
            // The holder created column i for fields[i], so the indices match. The cast only
            // changes the value type to the one setTextAndColor takes.
            holder.columnViews[i].setTextAndColor(row as EnumMap<QuoteField, Any?>, holder.fields[i], holder.textColor)
        }

        // A bound view may be a recycled one, so it is aligned with the current shared scroll
        // offset.
        val sv = holder.containerView.findViewById<SyncedHorizontalScrollView>(R.id.scrollView)
        scrollManager.syncScrollPosition(sv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.hq_rank_list_item, parent, false)
        val vh = RankViewHolder(view, mModel.getFields(), onClick)
        scrollManager.addScrollView(vh.containerView.findViewById<SyncedHorizontalScrollView>(R.id.scrollView))
        vh.containerView.findViewById<SyncedHorizontalScrollView>(R.id.scrollView).setScrollListener(scrollManager)
        return vh
    }

    class RankViewHolder(
        val containerView: View,
        val fields: Array<QuoteField>,
        onClick: (row: EnumMap<QuoteField, Any>) -> Unit
    ) : RecyclerView.ViewHolder(containerView) {
        var rowData: EnumMap<QuoteField, Any>? = null
        val textColor = ThemeUtils.getAttrColor(
            containerView.context,
            R.attr.global_text_color_primary
        )
        val columnViews: List<TextView>

        init {
            // The listener reads rowData at click time. One listener on both the name area and the
            // column strip therefore serves whatever row is bound, and a row with no data ignores
            // clicks.
            val listener = ThrottledClickListener(View.OnClickListener {
                val data = rowData
                if (data != null) {
                    onClick(data)
                }
            })
            containerView.findViewById<View>(R.id.namecode).setOnClickListener(listener)
            val srow = this.containerView.findViewById<LinearLayout>(R.id.srow).apply {
                setOnClickListener(listener)
            }
            val context = containerView.context
            val textSize = context.resources.getDimension(R.dimen.global_textsize_title)
            val width = context.resources.getDimensionPixelSize(R.dimen.sp_80)

            // Creates one column per field, each with a fixed width from sp_80 and full height (-1
            // is MATCH_PARENT), added to srow in field order.
            columnViews = fields.mapIndexed { _, _ ->
                TextView(containerView.context).apply {
                    layoutParams = ViewGroup.LayoutParams(width, -1)
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                    srow.addView(this)
                }
            }
        }
    }
}
