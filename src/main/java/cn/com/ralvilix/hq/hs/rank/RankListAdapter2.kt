/*
 * Shows the rows of a RankData in a RecyclerView. Each new holder adds one TextView per field to
 * the inflated row. onBindViewHolder fills the code, the name and those value views from getRow,
 * and clears the values when the row is null. Clicks are throttled and pass on the row the holder
 * currently shows.
 */
package cn.com.ralvilix.hq.hs.rank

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
import java.util.ArrayList
import java.util.EnumMap

/**
 * rank数据列表
 */
internal class RankListAdapter2(private val rankModel: RankData, private val onClick: (EnumMap<QuoteField, Any>) -> Unit) : RecyclerView.Adapter<RankListAdapter2.RankViewHolder>() {

    init {
        // getItemId returns the position, so an item's id stays the same for its slot across
        // refreshes.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        val row = rankModel.getRow(position)
        // The click listener reads this value when the click happens, so clicks always report the
        // row shown now. A null row makes the click do nothing.
        holder.rowData = row

        holder.containerView.findViewById<TextView>(R.id.stockCode).text = row?.get(QuoteField.CODE)?.toString()
        holder.containerView.findViewById<AutoResizeTextView>(R.id.stockName).text = row?.get(QuoteField.NAME)?.toString()

        holder.fields.forEachIndexed { index, field ->
            if (row != null) {
                // The cast widens the value type to Any?, which matches the parameter type of
                // setTextAndColor.
                holder.valueViews[index].setTextAndColor(row as EnumMap<QuoteField, Any?>, field, holder.textColor)
            } else {
                // Clearing the text keeps a recycled view from showing the values of an earlier
                // row.
                holder.valueViews[index].text = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.hq_hs_namecode_c3_list_item, parent, false)
        // The fields are read once per holder, and the number of value views is fixed to that
        // count.
        return RankViewHolder(view, rankModel.getFields(), onClick)
    }

    override fun getItemCount() = rankModel.count

    override fun getItemId(position: Int) = position.toLong()

    class RankViewHolder(val containerView: View, val fields: Array<QuoteField>, onClick: (EnumMap<QuoteField, Any>) -> Unit) : RecyclerView.ViewHolder(containerView) {

        var rowData: EnumMap<QuoteField, Any>? = null

        val valueViews: List<TextView>

        val textColor = ThemeUtils.getThemeColor(containerView.context, R.attr.global_text_color_primary)

        init {
            containerView.setOnClickListener(ThrottledClickListener({ rowData?.let { onClick(it) } }))
            val valueSize = ThemeUtils.getThemeDimension(containerView.context, R.dimen.global_textsize_title)
            val fieldViews = ArrayList<TextView>(fields.size)
            for (i in fields.indices) {
                val view = TextView(containerView.context)
                // A width of 0 with weight 1 splits the row's free width evenly among the value
                // columns, so three fields each get one third.
                val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                view.layoutParams = lp
                view.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                // The size is applied as raw pixels.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)

                // Views are appended to srow in field order after any children it already has, so
                // valueViews[i] shows fields[i].
                val valueLayout = containerView.findViewById<LinearLayout>(R.id.srow)
                valueLayout.addView(view)
                fieldViews.add(view)
            }
            valueViews = fieldViews
        }
    }
}
